/*
 * Shows a contact's details in a fragment chosen by contact type. onCreate reads the Contact from
 * the "contact" intent extra and finishes when it is missing. Guests get GuestDetailFragment and
 * are marked loaded at once. Others get ContactDetailFragmentV2 with the folder id, the
 * fromCollection flag and this activity as its DataLoadedListener. The two listener callbacks
 * switch between showing the page view and the pageContainer loading state, and onContactLoaded
 * also stores the contact.
 */
package com.cybezo.contacts.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.cybezo.contacts.detail.user.ContactDetailFragmentV2;
import com.cybezo.contacts.detail.user.ContactDetailFragmentV2.DataLoadedListener;
import com.cybezo.contacts.detail.user.GuestDetailFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.ruijie.R;
import com.cybezo.widget.view.PageContainer;

public class ContactDetailActivity extends BaseActivity implements DataLoadedListener {

    PageContainer pageContainer;
    protected long folderId = -1;
    protected BaseFragment currentFragment;
    Contact contact;

    @Override
    public void onContactLoaded(final Contact contact) {
        // Posting to the UI thread lets the fragment report from a background thread; the contact
        // field is replaced only inside the posted runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View content = findViewById(R.id.page);
                if (content != null) {
                    content.setVisibility(View.VISIBLE);
                }
                pageContainer.setIsLoading(false);
                ContactDetailActivity.this.contact = contact;
            }
        });
    }


    @Override
    public void onLoadFinished(boolean isLoading) {
        // Only a false argument acts: it hides the page view and sets pageContainer loading; true
        // is ignored.
        if (!isLoading) {
            View content = findViewById(R.id.page);
            if (content != null) {
                content.setVisibility(View.GONE);
            }
            pageContainer.setIsLoading(true);
        }
    }

    @Override
    public String getPageTitle() {
        // Returns the class's toString, such as "class
        // com.cybezo.contacts.detail.ContactDetailActivity", not a display title.
        return ContactDetailActivity.class.toString();
    }

    /**
     * Subclasses may override this. The layout must provide pageContentContainer and LinBack,
     * which are used without null checks, and container for the fragment.
     */
    protected void initLayout() {
        setContentView(R.layout.main_contactlist);
    }

    protected UserDetail getUserDetail() {
        // Returns null while a guest fragment is shown.
        if (currentFragment instanceof ContactDetailFragmentV2) {
            return ((ContactDetailFragmentV2) currentFragment).getUserDetail();
        } else {
            return null;
        }
    }

    public Contact getContact() {
        return contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        // pageContainer must be assigned before the guest branch calls onContactLoaded, which uses
        // it.
        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        findViewById(R.id.LinBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactDetailActivity.this.finish();
            }
        });
        contact = (Contact) getIntent().getSerializableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        if (contact.isGuestUser()) {
            GuestDetailFragment fragment = new GuestDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            fragment.setArguments(bundle);
            currentFragment = fragment;
            onContactLoaded(contact);
        } else {
            if (getIntent().hasExtra("FolderID")) {
                // folderId keeps -1 when the extra is absent; putSerializable below boxes it as a
                // Long.
                folderId = getIntent().getLongExtra("FolderID", -1);
            }
            ContactDetailFragmentV2 fragment = new ContactDetailFragmentV2();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            bundle.putSerializable("FolderID", folderId);
            bundle.putBoolean("fromCollection", getIntent().getBooleanExtra("fromCollection", false));
            fragment.setArguments(bundle);
            fragment.setDataLoadedListener(ContactDetailActivity.this);
            currentFragment = fragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, currentFragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
