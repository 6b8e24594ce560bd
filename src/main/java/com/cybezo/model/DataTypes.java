/*
 * Groups the server's JSON reply and value shapes as static nested classes, so each response is
 * parsed straight into public fields named like the JSON keys. Most replies carry a success flag.
 * Listing replies share the BaseItems shape and its folder filter. A few types add small helpers:
 * null-safe list getters, a count lookup with a -1 default, and conversions such as
 * FileVersion.convertItem. Representation status strings are compared against the names of the
 * nested enums, so those constant names must match the server's spelling.
 */
package com.cybezo.model;

import com.cybezo.json.JSON;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.department.Department;
import com.cybezo.model.department.DepartmentSearch;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.process.review.ReviewFeed;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.process.review.ReviewProcess;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Response bodies and small value types of the server API, one nested class each.
 */
public class DataTypes {

    /**
     * A collection actor together with the items that actor has handed in.
     */
    public static class ActorWithItems extends ProcessActor {
        /**
         * Items this actor handed in; it stays null when the reply carries none, and it is not
         * guarded here.
         */
        public List<CollectionItem> process_items;

        /**
         * The actor part of this entry; equal to any ProcessActor with the same id.
         */
        public ProcessActor getCollectionActor() {
            // Returns the same object viewed as its ProcessActor supertype; no copy is made, so
            // changes made through it show on this entry.
            return this;
        }
    }

    /**
     * Page of listed items plus flags about the folder they came from.
     */
    public static class BaseItems implements Serializable, Cloneable {
        /**
         * Fixed so that serialized instances still load after the class changes; altering it makes
         * previously stored copies fail to deserialize.
         */
        private static final long serialVersionUID = -1570462629251896525L;
        /**
         * May be null when the reply has no items; getItemCount and getItems both treat null as
         * "nothing" rather than failing.
         */
        public ArrayList<BaseItem> items;
        public int page_count;
        /**
         * Filled from either JSON key, so both response shapes land here.
         */
        @SerializedName(value = "children_count", alternate = "total_count")
        public int children_count;
        public boolean is_owned_collab_folder;// 表明要取的folderitem是一个我构建的协作文件夹
        public boolean is_invited_collab_folder;
        public boolean is_external_collab_folder; // 表明自己是外部协作用户

        public int getItemCount() {
            // Null-safe count: 0 both for a missing list and for an empty one.
            return items != null ? items.size() : 0;
        }

        public ArrayList<BaseItem> getItems() {
            // Passes false, so the result is a shallow copy of all items in their original order.
            return getItems(false);
        }

        /**
         * Returns a fresh list, or null when items is null; with onlyFolder, non-folder items are
         * dropped and order is kept.
         */
        public ArrayList<BaseItem> getItems(boolean onlyFolder) {
            // Example: items [Folder A, File b, Folder C] with onlyFolder gives [A, C], and
            // without it gives [A, b, C]; changing the returned list never changes items.
            ArrayList<BaseItem> list = null;
            if (items != null) {
                list = new ArrayList<>();
                for (BaseItem baseItem : items) {
                    if (baseItem instanceof FolderItem) {
                        list.add(baseItem);
                    } else if (!onlyFolder) {
                        list.add(baseItem);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Reply that carries nothing beyond the success flag.
     */
    public static class BaseResponse implements Serializable {
        public boolean success;
    }

    public static class BookMarkAddResponse implements Serializable {
        public boolean success;
        /**
         * The bookmark just created, as the server stored it.
         */
        public BookMarkItem new_frequently_used_item;
    }

    public static class BookMarkListResponse implements Serializable {
        public boolean success;
        public ArrayList<BookMarkItem> frequent_used_items;
    }

    /**
     * Whether the personal (own) and collab spaces are bookmarked on the server.
     */
    public static class BookMarkSpaceInfoResponse implements Serializable {
        public boolean success;
        /**
         * has_own refers to the personal space and has_collab to the collab space.
         */
        public boolean has_own;
        public boolean has_collab;
    }

    public static class CheckTwoStepResponse implements Serializable {
        public boolean success;
    }

    /**
     * Reply of a collaborator role change; lists the co-owners whose rights the change would have
     * lowered, in which case nothing was changed.
     */
    public static class CollabEditResponse implements Serializable {
        public boolean success;
        /**
         * Non-empty means the role change was refused for these co-owners.
         */
        public ArrayList<Contact> reduce_coowner_permission_users;
    }

    /**
     * External enterprises and users that share folders with the current user.
     */
    public static class CollabEnterpriseBundle implements Serializable {
        public boolean success;
        public ArrayList<ExternalCoactor> external_coactors;

        /**
         * Never null; empty when the server sent no list.
         */
        public List<ExternalCoactor> getList() {
            // Hands back the field itself when present, so edits to the result change the bundle;
            // when absent, a fresh empty list is returned on each call and edits to it are lost.
            return external_coactors != null ? external_coactors : new ArrayList<ExternalCoactor>();
        }
    }

    /**
     * Invitation record linking a collaboration role to a folder.
     */
    public static class CollabFolderItemBundle implements Serializable {
        public long id;
        public String role;
        public FolderItem item;
        public String token;
        /**
         * Kept as the raw int the server sends, with no boolean conversion.
         */
        public int accepted;
        public long created_at;
        public long modified_at;
    }

    /**
     * One page of the child messages of a collab message.
     */
    public static class CollabMsgBundle implements Serializable {
        public boolean success;
        public Message message;
        public ArrayList<Message.CollabItemBundle> child_messages;
        /**
         * page_count and page_number describe the position of this page within child_messages;
         * total_message_count covers all pages.
         */
        public int page_count;
        public int page_number;
        public int total_message_count;
    }

    /**
     * A page of the collab space: the folders shared with the user, in the BaseItems shape.
     */
    public static class CollaberItemBundle extends BaseItems {
        /**
         * Adds the reply's success flag on top of the inherited item page and folder flags.
         */
        public boolean success;
    }

    public static class CollectionActorsWithItems implements Serializable {
        public boolean success;
        public ArrayList<ActorWithItems> process_actors;
    }

    public static class CollectionInfoResponse implements Serializable {
        public boolean success;
        /**
         * The single collection process that was asked for.
         */
        public CollectionProcess process;
    }

    public static class CollectionListResponse implements Serializable {
        public boolean success;
        public int page_count;
        public ArrayList<CollectionProcess> processes;
    }

    /**
     * Reply of committing an upload to a collection; process_items holds the stored file first.
     */
    public static class CollectionUploadResponse implements Serializable {
        public boolean success;
        /**
         * Only the position of the stored file (first) is fixed; the reply may hold further items.
         */
        public ArrayList<CollectionItem> process_items;
    }

    public static class CommentItemBundle implements Serializable {
        public boolean success;
        public ArrayList<Comment> comments;
    }

    /**
     * Contacts (and groups) of the current user, one page at a time.
     */
    public static class ContactsItemBundle implements Serializable {
        public boolean success;
        public ArrayList<Contact> contacts;
        /**
         * A total reported by the server, which can exceed contacts.size() when has_more is true.
         */
        public int contacts_count;
        public ArrayList<Department> departments;
        public ArrayList<Group> groups;
        public boolean has_more;
    }

    /**
     * Reply of creating a comment: the stored comment itself, plus any receivers of the mention
     * message that were left out because they may not see the item.
     */
    public static class CreateCommentResponse extends Comment {
        public boolean success;
        public ArrayList<Contact> filtered_out_message_receivers;
        public ArrayList<Group> filtered_out_message_groups;

        public boolean hasAccessException() {
            // True when either filtered-out list has entries; null and empty lists both count as
            // "nothing left out".
            return (filtered_out_message_receivers != null && !filtered_out_message_receivers.isEmpty())
                    || (filtered_out_message_groups != null && !filtered_out_message_groups.isEmpty());
        }
    }

    /**
     * Inherits only success from SimpleResponse, as RestoreFromTrashResponse does.
     */
    public static class DeleteFromTrashResponse extends SimpleResponse {
    }

    public static class DemoAccountBundle implements Serializable {
        public boolean success;
        /**
         * The account to sign in with for the demo.
         */
        public User user;
    }

    /**
     * Members of a department, one page at a time.
     */
    public static class DepartmentContactsBundle implements Serializable {
        public boolean success;
        public ArrayList<Contact> users;
        /**
         * True when more pages follow; page_count and page_number give the paging position.
         */
        public boolean has_more;
        public int page_count;
        public int page_number;
    }

    public static class DepartmentInfoBundle implements Serializable {
        public boolean success;
        public Department department;
    }

    /**
     * Result holder for a department search.
     */
    public static class DepartmentSearchBundle implements Serializable {
        /**
         * Has no success flag, unlike most replies, so only the departments list is read.
         */
        public ArrayList<DepartmentSearch> departments;

    }

    /**
     * Reply of editing a collection: the actors added and removed, and the updated process.
     */
    public static class EditCollectionResponse implements Serializable {
        public boolean success;
        /**
         * Both lists report the difference between the old and new actor sets.
         */
        public ArrayList<ProcessActor> add_actors;
        public ArrayList<ProcessActor> delete_actors;
        public CollectionProcess process;
    }

    public static class EditShareProcessResponse implements Serializable {
        public boolean success;
        public ShareProcess process;
    }

    /**
     * An external enterprise or user (exactly one of enterprise and user is set) sharing folders
     * with the current user.
     */
    public static class ExternalCoactor implements Serializable {
        public Enterprise enterprise;
        public User user;
        public int folder_count;

        public ExternalCoactor() {
        }

        /**
         * Callers are expected to pass exactly one non-null argument; this constructor does not
         * check it.
         */
        public ExternalCoactor(Enterprise enterprise, User user) {
            this.enterprise = enterprise;
            this.user = user;
        }

        public String getName() {
            // The user's name wins when both are set; the result is null when neither is.
            if (user != null) return user.getName();
            return enterprise != null ? enterprise.name : null;
        }

        /**
         * Returns the raw server count without any adjustment.
         */
        public int getFolderCount() {
            return folder_count;
        }

        /**
         * Whether the user or enterprise behind this coactor is bookmarked.
         */
        public boolean isMarked() {
            // Like getName, the user decides first; with neither set, the result is false.
            if (user != null) return user.is_frequently_used();
            return enterprise != null && enterprise.is_frequently_used;
        }
    }

    public static class FeedListResponse implements Serializable {
        public boolean success;
        /**
         * Feeds on this page; time_start pages backwards from the oldest one shown.
         */
        public ArrayList<Feed> feeds;
        /**
         * Time of the oldest feed returned; sent back to page further into the past.
         */
        public long time_start;
    }

    /**
     * One stored version of a file.
     */
    public static class FileVersion implements Serializable {
        /**
         * id names the version itself, while file_id names the file all its versions belong to.
         */
        public long id;
        public long file_id;
        public String file_version_key;
        public int version;
        public String name;
        public long size;
        public long modified_at;
        public User updater;
        public String remark;
        /**
         * How the file is previewed; the previewer chooses its viewer by it.
         */
        public String preview_category;

        /**
         * A FileItem for this version, for opening it in the preview: the item id is the file id,
         * and name, size, time, version key and preview category come from this version.
         */
        public FileItem convertItem() {
            // Example: a version with file_id 42 and name "a.pdf" becomes a file item with id 42
            // and name "a.pdf"; version, updater and remark are not carried over.
            FileItem fileItem = new FileItem();
            fileItem.id = file_id;
            fileItem.type = BaseItem.ItemType.file.name();
            fileItem.name = name;
            fileItem.size = size;
            fileItem.modified_at = modified_at;
            fileItem.setFile_version_key(file_version_key);
            fileItem.setPreview_category(preview_category);
            return fileItem;
        }
    }

    public static class FileVersionBundle implements Serializable {
        public boolean success;
        /**
         * Versions as returned; size is kept beside the list instead of being read from it.
         */
        public ArrayList<FileVersion> file_versions;
        /**
         * Number of versions; set locally from file_versions.
         */
        public int size;
    }

    public static class FileVersionListResponse implements Serializable {
        public boolean success;
        public ArrayList<FileVersion> file_versions;
    }

    /**
     * Reply of inviting collaborators from inside the enterprise.
     */
    public static class FolderInsideCollaberBundle implements Serializable {
        public boolean success;
        /**
         * invited_successed_count counts invitations sent, and accepted_collaborated_list names
         * those already collaborating.
         */
        public int invited_successed_count;
        public int accepted_collaborated_count;
        public ArrayList<String> accepted_collaborated_list;
        /**
         * Co-owners whose rights the invitation would have lowered; they were left unchanged.
         */
        public ArrayList<Contact> reduce_coowner_permission_users;
    }

    /**
     * A folder listing; the same shape as BaseItems.
     */
    public static class FolderItemBundle extends BaseItems {
    }

    public static class FollowChildListResponse implements Serializable {
        public boolean success;
        public Message message;
        /**
         * Paging works as in CollabMsgBundle, without a total count.
         */
        public ArrayList<Message.FollowItemBundle> child_messages;
        public int page_count;
        public int page_number;
    }

    public static class GroupListResponse implements Serializable {
        public boolean success;
        public ArrayList<Group> groups;
        /**
         * True when another page of groups can be fetched.
         */
        public boolean has_more;
    }

    public static class GroupMemberListBundle implements Serializable {
        public boolean success;
        /**
         * has_more marks whether the member list continues on a further page.
         */
        public ArrayList<GroupContact> users;
        public boolean has_more;
    }

    public static class InitiateCollectionResponse implements Serializable {
        public boolean success;
        public CollectionProcess process;
    }

    public static class InviteLinkResponse implements Serializable {
        public boolean success;
        /**
         * The link to send to invitees.
         */
        public String url;
    }

    /**
     * Whether the user holds the asked permissions on every child of the asked items.
     */
    public static class ItemChildPermissionResponse implements Serializable {
        public boolean success;
        /**
         * A single answer covering all asked items together, not one per item.
         */
        public boolean has_permission;
    }

    public static class ItemMoveResponse extends SimpleResponse {
        /**
         * The folder the items now sit in.
         */
        public BaseItem new_parent;
        public ArrayList<BaseItem> files_and_folders;

        /**
         * Always returns a new non-null list, empty when no items came back.
         */
        public ArrayList<BaseItem> toItemList() {
            // Copies the references, so the list itself is new but its items are shared with the
            // response.
            ArrayList<BaseItem> list = new ArrayList<>();
            if (files_and_folders != null) list.addAll(files_and_folders);
            return list;
        }
    }

    /**
     * Reply of signing in: the session tokens and the signed-in user.
     */
    public static class LoginResponse implements Serializable {
        public boolean success;
        public String auth_token;
        public String refresh_token;
        /**
         * Holds the signed-in user's details alongside the two tokens.
         */
        public UserInfo user;
    }

    /**
     * Enterprise login artwork; latestUpdate is set locally when the info is saved.
     */
    public static class MaterialInfo implements Serializable {
        public boolean success;
        /**
         * launch_url, material_url and material_version come from the server; material_version
         * tells when the stored artwork is outdated.
         */
        public String launch_url;
        public String material_url;
        public String material_version;
        public long latestUpdate;
    }

    public static class MessageBundle implements Serializable {
        public boolean success;
        /**
         * Messages in the order the server returned them.
         */
        public ArrayList<Message> messages;
    }

    public static class MessageSearchResponse implements ISearchResult<MessageSearch.BaseMessage>, Serializable {
        public boolean success;
        public ArrayList<MessageSearch.BaseMessage> messages;

        @Override
        public List<MessageSearch.BaseMessage> getResult() {
            // Returns the field directly, which may be null if the reply had no messages.
            return messages;
        }
    }

    public static class PreUploadResponse implements Serializable {
        public boolean success;
        /**
         * Address the file content is sent to next.
         */
        public String upload_url;
    }

    public static class ProcessActorsResponse implements Serializable {
        public boolean success;
        /**
         * Actors are split by whether they have finished their part.
         */
        public ArrayList<ProcessActor> process_actors_finished;
        public ArrayList<ProcessActor> process_actors_unfinished;
    }

    /**
     * Recently used files; each entry is a file item plus its last_used time.
     */
    public static class RecentItemResponse implements Serializable {
        public boolean success;
        public ArrayList<RecentItem> items;

        /**
         * Never null; empty when the server sent no list.
         */
        public List<RecentItem> getRecentList() {
            // Same behaviour as CollabEnterpriseBundle.getList: the live list when present,
            // otherwise a new empty list on each call.
            return items != null ? items : new ArrayList<RecentItem>();
        }
    }

    public static class RefreshTokenBundle implements Serializable {
        public String auth_token;
        public String refresh_token;
        /**
         * The expiry is kept as the raw string from the reply, unparsed.
         */
        public String expires_at;
    }

    public static class RegisterDeviceBundle implements Serializable {
        public boolean success;
    }

    /**
     * Generation state of a representation, as the server names it in Representation.status.
     */
    public enum Repertation_Status {
        /**
         * The lowercase names are what the server sends, so renaming a constant breaks the status
         * comparisons.
         */
        generating, generated, generating_failed, file_not_in_final_storage
    }

    /**
     * One generated form of an item; status holds an enum constant name.
     */
    public static class Representation implements Serializable {
        /**
         * kind names which representation this is, and it is set by both factory methods.
         */
        public String kind;
        /**
         * Starts as an empty string so isGenerated is false and equals never runs on null.
         */
        public String status = "";
        public String download_url;
        public String preview_url;
        public String representation_fail_reason;
        public String category;
        public String format;
        public String poster_url;
        public int page_count;
        public boolean has_2048;

        /**
         * Fields used for embedded and online viewing; password may accompany the embedded view.
         */
        public String wopi_src_url;
        public String embedded_url;
        public String password;

        /**
         * media_status holds a Representation_Media_Sattus constant name.
         */
        public int media_left;
        public String media_status;

        /**
         * Builds a placeholder marked as failed for the given kind.
         */
        public static Representation newFaultRepresentation(String kind) {
            Representation representation = new Representation();
            // Only kind and status are set; every URL stays null, so callers must not expect a
            // usable link from this placeholder.
            representation.status = Repertation_Status.generating_failed.name();
            representation.kind = kind;
            return representation;
        }

        public static Representation newSuccessRepresentation(String kind, boolean has_2048) {
            Representation representation = new Representation();
            representation.status = Repertation_Status.generated.name();
            representation.kind = kind;
            representation.has_2048 = has_2048;
            return representation;
        }

        public boolean isGenerated() {
            // Compares from the constant side, so a null status just yields false.
            return Repertation_Status.generated.name().equals(status);
        }

        @Override
        public String toString() {
            // For debugging only: null fields print as "null", and there is a double space after
            // category.
            return format + " " + category + "  " + representation_fail_reason + " " + status + " " + kind + " " + has_2048 + " " + page_count + " " + poster_url;
        }
    }

    /**
     * Media analysis state, as the server names it in Representation.media_status.
     */
    public enum Representation_Media_Sattus {
        /**
         * As with Repertation_Status, the constant names must match the server strings.
         */
        waiting, analysing
    }

    public static class RestoreFromTrashResponse extends SimpleResponse {
    }

    public static class ReviewFileHistoryListResponse implements Serializable {
        public boolean success;
        /**
         * File entries of the review history, in reply order.
         */
        public ArrayList<ReviewFileItem> items;
    }

    public static class ReviewFileListResponse implements Serializable {
        public boolean success;
        /**
         * The files under review in this list.
         */
        public ArrayList<ReviewFileItem> items;
    }

    /**
     * A review as shown above its comments: name, who started it, reviewers and state.
     */
    public static class ReviewInfoBundle implements Serializable {
        public boolean success;
        public long id;
        public String name;
        public Contact inviter;
        /**
         * Kept as an array, unlike the lists used elsewhere; it may be null.
         */
        public Contact[] reviewers;
        public boolean is_complete;
        public boolean is_expired;
        /**
         * Deadline in seconds; 0 or less when the review has none.
         */
        public long due_time;
    }

    public static class ReviewInfoComments implements Serializable {
        public boolean success;
        /**
         * Comments on the review, in the order the server sent them.
         */
        public ArrayList<Comment> review_comments;
    }

    public static class ReviewInfoFeeds implements Serializable {
        public boolean success;
        /**
         * One page of review events; page_count gives the number of pages.
         */
        public ArrayList<ReviewFeed> feeds;
        public int page_count;
    }

    public static class ReviewInfoResponse implements Serializable {
        public boolean success;
        public ReviewProcess process;
    }

    public static class ReviewListResponse implements Serializable {
        public boolean success;
        public int page_count;
        /**
         * Reviews on this page; page_count is the total number of pages.
         */
        public ArrayList<ReviewProcess> processes;
    }

    public static class ReviewResponse implements Serializable {
        public boolean success;
    }

    public static class SearchResultBundle implements ISearchResult<SearchItem>, Serializable {
        public boolean success;
        public ArrayList<SearchItem> items;
        /**
         * Passed to the next search request to continue the results.
         */
        public String next_marker;

        @Override
        public List<SearchItem> getResult() {
            return items;
        }
    }

    public static class SendReviewAction implements Serializable {
        /**
         * Request body naming the review, the action to take and an optional comment.
         */
        public long review_id;
        public String action;
        public String comment;
    }

    /**
     * Share link details; an in-band error (for example a wrong password) comes in errors.
     */
    public static class ShareLinkInfoResponse implements Serializable {
        public boolean success;
        public ShareProcess process;
        public boolean can_save;
        /**
         * True when the user could reach the item even without this link.
         */
        public boolean item_is_accessible_without_shared;
        public InBandError errors;
    }

    /**
     * An error reported inside a 200 reply: a NetworkException.NetExcep name and its text.
     */
    public static class InBandError implements Serializable {
        /**
         * error is matched against NetworkException.NetExcep names, so it must equal one of them
         * to be recognised.
         */
        public String error;
        public String message;
    }

    public static class ShareListResponse implements Serializable {
        public boolean success;
        public int page_count;
        /**
         * Share processes on this page; page_count gives the total number of pages.
         */
        public ArrayList<ShareProcess> processes;
    }

    public static class ShareProcessInfoResponse implements Serializable {
        public boolean success;
        public ShareProcess process;
    }

    /**
     * Share link for an item, with access, password, expiry and download settings.
     */
    public static class SharedLink implements Serializable {
        public long id;
        public long created_at;
        public long modified_at;
        public Contact owner;
        public String unique_name;
        /**
         * Private and written only by getUrl here, so read it through getUrl rather than relying
         * on the parsed value.
         */
        private String url;
        public boolean disable_download;
        /**
         * Permissions this link grants; it may be null.
         */
        public Permissions[] permissions;

        public int view_count;
        public int preview_count;
        public int download_count_total;
        public BaseItem item;
        public int item_version;
        public boolean password_protected;
        public String access;
        public String password;
        public boolean password_is_plaintext;
        /**
         * download_limit and is_sharelink_download_limited together control the download cap.
         */
        public int download_limit;
        public long due_time;
        public String customized_page_title;
        public boolean is_sharelink_download_limited;
        public String share_link_verification_code;


        /**
         * Parses the given JSON text into a SharedLink through the project's JSON helper.
         */
        public static SharedLink newInsatnce(String json) {
            return JSON.fromJson(json, SharedLink.class);
        }

        public boolean couldDownload() {
            // Needs item to be non-null; download is allowed only when neither the link nor the
            // item disables it.
            return !disable_download && !item.is_share_link_download_disabled;
        }

        /**
         * Both flag getters read item directly, so a link without an item throws.
         */
        public boolean is_share_link_download_disabled() {
            return item.is_share_link_download_disabled;
        }

        public boolean is_share_link_public_access_disabled() {
            return item.is_share_link_public_access_disabled;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof SharedLink) {
                SharedLink tmp = (SharedLink) o;
                // Links match by unique_name alone; a null unique_name on this side throws.
                // hashCode is not overridden to match.
                return unique_name.equals(tmp.unique_name);
            }
            return false;
        }

        public String getUrl(String baseUrl) {
            // Rebuilds and caches the url on every call, so the stored value follows the last
            // baseUrl passed.
            url = baseUrl + "/" + unique_name;
            return url;
        }

        public void setExpired() {
            // A due time of zero marks the link as expired.
            due_time = 0;
        }

    }

    public static class SimpleResponse implements Serializable {
        public boolean success;
    }

    public static class SimpleSuccessBundle implements Serializable {
        /**
         * Same single success field as SimpleResponse, but not related to it by type.
         */
        public boolean success;
    }

    /**
     * Item counts per space, keyed by department id (0 is the personal space, -1 the collab one).
     */
    public static class SpaceItemCountResponse implements Serializable {
        public boolean success;
        public HashMap<Long, Integer> item_counts;

        /**
         * The count for that id, or -1 when the server gave none.
         */
        public int get(long id) {
            // Example: with item_counts {0:5}, get(0) returns 5 and get(7) returns -1; a null map
            // also gives -1, so a real count of -1 cannot be told apart.
            Integer count = item_counts != null ? item_counts.get(id) : null;
            return count != null ? count : -1;
        }
    }

    /**
     * A department with its child departments.
     */
    public static class SubContract3 implements Serializable {
        public boolean success;
        /**
         * Child departments of the asked department.
         */
        public ArrayList<Department> children;
    }

    /**
     * A trash listing in the BaseItems shape, so getItems and the folder filter apply to it too.
     */
    public static class TrashListResponse extends BaseItems {
    }

    public static class UserDepartmentsResponse implements Serializable {
        public boolean success;
        /**
         * Departments the user belongs to.
         */
        public ArrayList<Department> departments;
    }

    public static class UserDetailBundle implements Serializable {
        public boolean success;
        public UserDetail user;
    }

    public static class UserIdentityResponse implements Serializable {
        public boolean success;
    }

    public static class UserMarkedListResponse implements Serializable {
        public boolean success;
        /**
         * Users the current user has bookmarked.
         */
        public ArrayList<Contact> users;
    }

    /**
     * The root department of the user's enterprise, with its child tree.
     */
    public static class UserRootDepartmentBundle implements Serializable {
        public boolean success;
        /**
         * Despite the plural name, this holds a single root Department.
         */
        public Department departments;
    }

    public static class YiqixieFileBundle implements Serializable {
        public boolean success;
        /**
         * The file returned by this reply.
         */
        public FileItem file;
    }

    public static class YiqixieResponse implements Serializable {
        public boolean success;
        /**
         * A single URL returned by the server.
         */
        public String url;
    }

}
