/*
 * Shows a read-only detail page for a guest Contact taken from the fragment arguments.
 * createContentView inflates the layout, wraps it in a private holder and binds the contact at
 * once, so the content is filled before the view is returned. The holder shows the avatar circle,
 * the name and two optional rows, IP address and city, and hides each row when its value is empty.
 */
package com.cybezo.contacts.detail.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class GuestDetailFragment extends BaseFragment {

    private GuestDetailFragment.GuestDetailHolder holder;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from whatever container the
        // framework later adds it to.
        View view = inflater.inflate(R.layout.guest_detail_v2, null);
        holder = new GuestDetailFragment.GuestDetailHolder(view);
        // The arguments must carry a Serializable Contact under the key "contact"; without it the
        // bind call below dereferences null.
        Contact contact = (Contact) getArguments().getSerializable("contact");
        holder.bind(contact);
        return view;
    }

    @Override
    protected String getPageName() {
        // Class.toString() gives "class " followed by the fully qualified name, and that string is
        // used as the page name.
        return GuestDetailFragment.class.toString();
    }

    private class GuestDetailHolder extends BaseItemHolder {
        @ViewBind(id = R.id.icon_area)
        private FrameLayout icon_area;
        @ViewBind(id = R.id.name)
        private TextView tvName;
        @ViewBind(id = R.id.ip_dependency)
        private TextView ipdependency;
        @ViewBind(id = R.id.layoutIpDependency)
        private View layoutIpDependency;
        @ViewBind(id = R.id.ip_addr)
        private TextView ipaddr;
        @ViewBind(id = R.id.layoutIpAddr)
        private View layoutIpAddr;
        private Contact contact;


        public GuestDetailHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }

        private void bindIcon(Contact contact) {
            // Reuses the list avatar logic on the image and image_text children of icon_area, so a
            // guest gets the same id-based circle and initial as a list row.
            UserItemHolderTools.bindUser((ImageView) icon_area.findViewById(R.id.image), (TextView) icon_area.findViewById(R.id.image_text), contact);
        }

        public void bind(Contact contact) {
            this.contact = contact;
            bindIcon(contact);
            tvName.setText(contact.getName());


            // Each optional row is shown or hidden as a whole layout, so an empty IP leaves no
            // blank label behind.
            if (!TextUtils.isEmpty(contact.getIp())) {
                ipaddr.setText(contact.getIp());
                layoutIpAddr.setVisibility(View.VISIBLE);
            } else {
                layoutIpAddr.setVisibility(View.GONE);
            }


            // The city value is written into the ip_dependency row.
            if (!TextUtils.isEmpty(contact.getCity())) {
                ipdependency.setText(contact.getCity());
                layoutIpDependency.setVisibility(View.VISIBLE);
            } else {
                layoutIpDependency.setVisibility(View.GONE);
            }

        }
    }
}
