/*
 * Loads one page of messages in the background and merges it into ForumMessagesFragment's list.
 * doInBackground asks the forum manager for page pageIndex + 1 of the fragment's box with pageSize
 * rows. On success, onPostExecute creates the adapter for the first page or appends later ones,
 * advances pageIndex, ends paging when a page comes back short, and shows the list or the empty
 * view. A null or failed result shows its error message, or a standard one, as a toast.
 */
package com.wellaren.ui.forum;

import android.view.View;
import android.widget.Toast;

import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.task.AsyncLoader;
import com.wellaren.util.ErrorLogger;
import com.ultoo.free.recharge.and.sms.sm.R;

import java.util.List;

final class MessageLoadTask extends AsyncLoader
{
    final ForumMessagesFragment fragment;

    @Override
    protected final void onPreExecute()
    {
        // The empty view is hidden so it does not show beside the loading indicator.
        fragment.emptyView.setVisibility(View.GONE);
        fragment.showLoading();
    }

    @Override
    protected final void onPostExecute(Object o)
    {
        ServiceResult result = (ServiceResult)o;
        // Results that arrive after the fragment is detached are dropped, since getString and the
        // views need an attached fragment.
        if (fragment.isAdded())
        {
            String message;
            if (result != null && result.success && ((List)result.data).size() >= 0)
            {
                // pageIndex counts loaded pages; with pageIndex 0 the request fetched page 1, and
                // pageIndex becomes 1 here.
                fragment.pageIndex = fragment.pageIndex + 1;
                if (fragment.adapter == null)
                {
                    if (fragment.appContext.configManager.config.PrimaryBgColor.equals("DARK"))
                    {
                        fragment.adapter = new MessageListAdapter(fragment, fragment.appContext, (List)result.data, R.layout.forum_message_box_card_dark);
                    }
                    else
                    {
                        fragment.adapter = new MessageListAdapter(fragment, fragment.appContext, (List)result.data, R.layout.forum_message_box_card_light);
                    }
                    fragment.listView.setAdapter(fragment.adapter);
                }
                else
                {
                    fragment.adapter.addAll((List)result.data);
                    // A retained adapter is reattached when the list view currently has none.
                    if (fragment.listView.getAdapter() == null)
                    {
                        fragment.listView.setAdapter(fragment.adapter);
                    }
                }
                // For example, with pageSize 20 a page of 12 rows ends paging, while a full page
                // of 20 keeps it on, so the next request may return no rows.
                if (((List)result.data).size() < fragment.pageSize)
                {
                    fragment.markNoMoreMessages();
                }
                if (!fragment.hasMore)
                {
                    // Once paging has ended the footer view is removed, so no further loads are
                    // offered.
                    fragment.listView.removeFooterView(fragment.footerView);
                }
                if (fragment.adapter == null || fragment.adapter.getCount() == 0)
                {
                    fragment.listView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                }
                if (fragment.pageIndex == 0)
                {
                    fragment.listView.setSelectionAfterHeaderView();
                }
                fragment.onMessagesLoaded();
                fragment.hideLoading();
            }
            else
            {
                // Rows from earlier pages stay in view; only a list with none shows the empty view.
                if (fragment.adapter == null || fragment.adapter.getCount() == 0)
                {
                    fragment.listView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
                // A null result, or an empty or missing error message, falls back to the standard
                // error text.
                if (result == null || result.errorMessage == null || result.errorMessage.length() <= 0)
                {
                    message = fragment.getString(R.string.standard_error_message);
                }
                else
                {
                    message = result.errorMessage;
                }
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
            }
            fragment.hideLoading();
        }
    }

    @Override
    protected final Object doInBackground()
    {
        return loadMessages();
    }

    /**
     * Nothing runs on cancel, so onPostExecute is skipped and the loading indicator is not hidden
     * here.
     */
    @Override
    protected final void onCancelled()
    {
    }

    /**
     * An exception from the forum manager is logged and becomes a null result, which onPostExecute
     * treats as a failure and reports with the standard message.
     */
    private ServiceResult<List<ForumMessage>> loadMessages()
    {
        ServiceResult<List<ForumMessage>> result = null;
        try
        {
            result = fragment.appContext.forumManager.getMessages(fragment.moduleId, fragment.boxId, fragment.pageIndex + 1, fragment.pageSize);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return result;
    }

    MessageLoadTask(ForumMessagesFragment messagesFragment)
    {
        fragment = messagesFragment;
    }
}
