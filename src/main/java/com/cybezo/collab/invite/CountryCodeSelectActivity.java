/*
 * Shows a pickable list of dialing codes, read from the bundled country_code.json asset and
 * grouped under letter headers with a side index bar; tapping a row posts the chosen code on
 * EventBus and closes the screen. onPostCreate and pull-to-refresh both call loadCountryCodes,
 * which has TaskBuilder run readCountryCodes and then hands the map to groupCountries for sorting
 * and grouping. showCountries then fills the adapter and rebuilds titleElements, the
 * letter-to-header map that the side bar listener reads to scroll. finishLoading and showCountries
 * both post to the UI thread, so this code does not depend on which thread onPostResult runs on.
 */
package com.cybezo.collab.invite;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.collab.model.CountryCode;
import com.cybezo.contacts.assort.AssortView;
import com.cybezo.folderlist.adapters.element.DividerElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.ruijie.R;
import com.cybezo.sort.ListSortor;
import com.cybezo.sort.Sort;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.stickyheader.StickyLayoutManager;
import com.cybezo.widget.view.PageContainer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CountryCodeSelectActivity extends BaseActionBarActivity {
    /**
     * Maps each section letter to the exact header object placed in the adapter list, so the side
     * bar can find its position with indexOf; rebuilt on every load.
     */
    final Map<String, TitleElement> titleElements = new HashMap<>();
    @ViewBind(id = R.id.sideBar)
    AssortView sideBar;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    /**
     * Holds a mixed flat list of TitleElement headers and CountryCode rows; each item is routed to
     * whichever added delegate handles its class.
     */
    ListDelegationAdapter<Serializable> adapter;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    @Override
    public String getPageTitle() {
        // Used as an internal page identifier; the visible title comes from onContentReady.
        return CountryCodeSelectActivity.class.getSimpleName();
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.select_countries_and_regions)).build());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_select);
        ViewBinder.bind(this);

        // A pull reruns the whole asset read and regrouping; finishLoading ends the refresh
        // animation.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCountryCodes();
            }
        });
        adapter = new ListDelegationAdapter<>();
        StickyLayoutManager stickyLayoutManager = new StickyLayoutManager(getContext(), adapter);
        recyclerView.setLayoutManager(stickyLayoutManager);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        CountryCodeItemDelegate delegate = new CountryCodeItemDelegate(this);
        // Only the code string leaves this screen, and the activity finishes right after posting,
        // so a subscriber must already be registered on the default bus to receive it.
        delegate.setActionListener(new ActionListener<CountryCode>() {
            @Override
            public void onAction(int action, CountryCode data) {
                EventBus.getDefault().post(new SelectedCountryCodeEvent(data.getCode()));
                finish();
            }
        });
        adapter.addDelegate(delegate);
        adapter.addDelegate(new TitleElementDelegate(this));
        adapter.addDelegate(new DividerElementDelegate(this));
        recyclerView.setAdapter(adapter);
        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssort(String letter) {
                // Before the first load, or for a letter with no section, get returns null;
                // indexOf then gives -1 and no scroll happens.
                TitleElement element = titleElements.get(letter);
                int pos = adapter.getItems().indexOf(element);
                if (pos >= 0) recyclerView.scrollToPosition(pos);
            }

            @Override
            public void onTouchAssortUp() {

            }
        });
        // The list stays hidden until finishLoading makes it visible again.
        showLoading();
    }

    void showLoading() {
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
    }

    void finishLoading() {
        // Posted to the UI thread because it is called from the task's result callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoading();
        // The first load starts here, after onCreate has set up the adapter and views that
        // showCountries writes into.
        loadCountryCodes();
    }

    final void loadCountryCodes() {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object doWork(ProcessParam param) {
                return loadCountries(param);
            }

            @Override
            protected void onPostResult(ProcessParam param, Object result) {
                // The cast matches doWork, which returns the Map built by readCountryCodes.
                groupCountries(param, (Map<String, CountryCode>) result);
            }

            protected void groupCountries(ProcessParam param, Map<String, CountryCode> countryCodeMap) {
                // Clearing the loading state is posted before the grouped items, so on the UI
                // thread the list is shown first and then filled by showCountries.
                finishLoading();
                List<CountryCode> countryCodes = new ArrayList<>();
                countryCodes.addAll(countryCodeMap.values());
                // Countries are sorted by their name in the current locale; since grouping below
                // keeps this order, rows inside each letter section stay sorted.
                Collections.sort(countryCodes, new ListSortor<CountryCode>(Sort.Type.name, Sort.Order.asc) {

                    @Override
                    public String getTitle(CountryCode data) {
                        return data.getName(SettingProvider.getLocaleTag(AppDataCache.getLocale()));
                    }
                }.getComparator());
                // Group the sorted countries by their first letter, one section per letter
                Map<String, List<CountryCode>> countriesByLetter = new HashMap<>();
                List<String> titles = new ArrayList<>();
                for (CountryCode code : countryCodes) {
                    String firstLetter = code.getFirstLetter();
                    List<CountryCode> countriesByFirstLetter = countriesByLetter.get(firstLetter);
                    if (countriesByFirstLetter == null) {
                        countriesByFirstLetter = new ArrayList<>();
                        countriesByLetter.put(firstLetter, countriesByFirstLetter);
                    }
                    // Skips adding a code that is already in this letter's list.
                    if (!countriesByFirstLetter.contains(code)) countriesByFirstLetter.add(code);
                }
                // HashMap key order is unspecified, so the letters are sorted separately, e.g.
                // keys {C, A, B} become [A, B, C].
                titles.addAll(countriesByLetter.keySet());
                Collections.sort(titles, new ListSortor<String>(Sort.Type.name, Sort.Order.asc) {
                    @Override
                    public String getTitle(String data) {
                        return data;
                    }
                }.getComparator());
                showCountries(titles, countriesByLetter);
            }

            protected Map<String, CountryCode> loadCountries(ProcessParam param) {
                return readCountryCodes();
            }
        });
    }

    /**
     * Builds one flat list with each header followed by its countries, e.g. titles [A, B] give
     * [header A, A countries..., header B, B countries...].
     */
    private void showCountries(final List<String> titles, final Map<String, List<CountryCode>> countriesByLetter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared so letters from a previous load do not point at headers that are no
                // longer in the list.
                titleElements.clear();
                sideBar.setItems(titles);
                List<Serializable> items = new ArrayList<>();
                int contentColor = ContextCompat.getColor(CountryCodeSelectActivity.this, R.color.item_title_default);
                for (String title : titles) {
                    int bgColor = ContextCompat.getColor(CountryCodeSelectActivity.this, R.color.page_background_default);
                    TitleElement titleElement = new TitleElement(bgColor, contentColor, title);
                    // Headers draw no divider of their own.
                    titleElement.dividerVisible = false;
                    titleElements.put(title, titleElement);
                    items.add(titleElement);
                    // Every title came from the keys of countriesByLetter, so this lookup always
                    // finds a list.
                    items.addAll(countriesByLetter.get(title));
                }
                adapter.setItems(items);
            }
        });
    }

    // The zh-CN list defines the entries; English and zh-TW names are merged in by code
    final Map<String, CountryCode> readCountryCodes() {
        // Entries are keyed by code, so a repeated code in the zh-CN array replaces the earlier
        // one. If reading throws an IOException, whatever was filled so far is returned, which is
        // empty when the asset cannot be opened.
        Map<String, CountryCode> res = new HashMap<>();
        try {
            InputStreamReader inputReader = new InputStreamReader(getAssets().open("country_code.json"));
            JsonObject obj = new JsonParser().parse(inputReader).getAsJsonObject();
            JsonArray zhcNDatas = obj.get("zh-CN").getAsJsonArray();
            for (int i = 0; i < zhcNDatas.size(); i++) {
                JsonObject codeData = zhcNDatas.get(i).getAsJsonObject();
                String code = codeData.get("code").getAsString();
                CountryCode countryCode = new CountryCode(code);
                String name = codeData.get("name").getAsString();
                countryCode.setCnName(name);
                res.put(code, countryCode);
            }
            JsonArray enDatas = obj.get("en").getAsJsonArray();
            for (int i = 0; i < enDatas.size(); i++) {
                JsonObject codeData = enDatas.get(i).getAsJsonObject();
                String code = codeData.get("code").getAsString();
                CountryCode countryCode = res.get(code);
                // Codes that appear only in the en list get no entry; they are ignored.
                if (countryCode != null) {
                    String name = codeData.get("name").getAsString();
                    countryCode.setEnName(name);
                }
            }
            JsonArray twDatas = obj.get("zh-TW").getAsJsonArray();
            for (int i = 0; i < twDatas.size(); i++) {
                JsonObject codeData = twDatas.get(i).getAsJsonObject();
                String code = codeData.get("code").getAsString();
                CountryCode countryCode = res.get(code);
                // Same rule as the English pass: only codes already created from zh-CN get a zh-TW
                // name.
                if (countryCode != null) {
                    String name = codeData.get("name").getAsString();
                    countryCode.setTwName(name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Renders CountryCode rows and forwards taps to the activity's listener.
     */
    static class CountryCodeItemDelegate extends ListAdapterDelegate<CountryCode> {

        private Context context;
        private String language;
        private LayoutInflater inflater;
        private Drawable divider;
        private ActionListener<CountryCode> actionListener;

        public void setActionListener(ActionListener<CountryCode> actionListener) {
            this.actionListener = actionListener;
        }

        public CountryCodeItemDelegate(Context context) {
            this.context = context;
            // The locale tag is read once here, so rows show names in the locale active when the
            // delegate was created.
            language = SettingProvider.getLocaleTag(AppDataCache.getLocale());
            this.inflater = LayoutInflater.from(context);
            // One drawable instance is handed to every ViewHolder for the divider decoration.
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
        }

        /**
         * Lets ListDividerItemDecoration ask each row for its divider; the position argument is
         * ignored and the drawable set at bind time is returned.
         */
        static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
            @ViewBind(id = R.id.name)
            private TextView name;
            @ViewBind(id = R.id.code)
            private TextView code;
            private Drawable divider;

            public ViewHolder(View itemView) {
                super(itemView);
                ViewBinder.bind(this, itemView);
            }

            @Override
            public Drawable getDividerDrawable(int pos) {
                return divider;
            }

            public void setDivider(Drawable divider) {
                this.divider = divider;
            }

            public void bind(CountryCode countryCode, String language) {
                this.name.setText(countryCode.getName(language));
                // The stored code has no plus sign; e.g. a code of 1 is shown as +1.
                this.code.setText("+" + countryCode.getCode());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.country_code_item_layout, parent, false));
        }

        @Override
        protected void onBindViewHolder(final CountryCode item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            ((ViewHolder) holder).bind(item, language);
            ((ViewHolder) holder).setDivider(divider);
            // Set on every bind, so a recycled view always reports the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (actionListener != null) {
                        actionListener.onAction(ActionListener.ACTION_CLICK, item);
                    }
                }
            });
        }

        @Override
        protected Class getItemClass() {
            // The adapter matches items against this class to send CountryCode entries to this
            // delegate.
            return CountryCode.class;
        }
    }

}
