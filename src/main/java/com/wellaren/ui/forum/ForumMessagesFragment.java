/*
 * One box of forum messages for a module, loaded a page at a time by MessageLoadTask. The task
 * calls back into showLoading, hideLoading, markNoMoreMessages and onMessagesLoaded. The footer,
 * when present, asks for the next page. Tapping a row opens that message with the same module and
 * box ids.
 */
package com.wellaren.ui.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellaren.context.ApplicationContext;
import com.wellaren.ui.BaseFragment;
import com.ultoo.free.recharge.and.sms.sm.R;

/**
 * The messages of one box, newest first, a page at a time: the footer brings the next page.
 */
public final class ForumMessagesFragment extends BaseFragment {

    ApplicationContext appContext;
    long moduleId;
    String boxId;
    /**
     * Package-private with the fields below, so the task and row classes in this package can read
     * and update them.
     */
    int pageIndex;
    /**
     * Messages asked for per page.
     */
    int pageSize = 20;
    /**
     * Stays true until markNoMoreMessages, and from then on onMessagesLoaded adds no footer.
     */
    boolean hasMore = true;
    MessageListAdapter adapter;
    ListView listView;
    View emptyView;
    View footerView;
    private View progressView;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        boxId = getArguments().getString("ARG_BOX_ID");
        imageLoader = ImageLoader.getInstance();
        // The config value "DARK" selects the dark default avatar; any other value selects the
        // light one.
        int avatar = appContext.configManager.config.PrimaryBgColor.equals("DARK")
                ? R.drawable.default_avatar_dark : R.drawable.default_avatar_light;
        // The default avatar shows while a sender's picture loads and when it fails. Pictures are
        // kept in memory to avoid refetching as rows scroll.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(avatar).showImageOnFail(avatar)
                .cacheInMemory(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.forum_message_box, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.empty);
        progressView = view.findViewById(R.id.progress);
        // Inflated with the list as parent so its layout params fit, but not attached;
        // onMessagesLoaded adds it.
        footerView = inflater.inflate(R.layout.forum_message_box_footer, listView, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Bundle args = new Bundle();
                args.putLong("ARG_MODULE_ID", moduleId);
                args.putString("ARG_BOX_ID", boxId);
                args.putString("ARG_MESSAGE_ID", adapter.getItem(position).id);
                open(new ForumMessageFragment(), args);
            }
        });
        // On coming back to a list, the pages loaded so far are shown again with the next one.
        loadNextPage();
        return view;
    }

    private void loadNextPage() {
        new MessageLoadTask(this).execute();
    }

    void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    void markNoMoreMessages() {
        hasMore = false;
    }

    /** The footer appears once a page is shown and there are more to load. */
    void onMessagesLoaded() {
        // Checking the footer count keeps a later page from adding the footer a second time.
        if (hasMore && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
    }
}
