/*
 * The forum account screen for one module. It shares that module's ForumAccount from ForumManager
 * and shows a card of rows built from the account's current state. Taps on a row arrive in
 * onAction, which signs in or out, opens a message box or opens a URL. Each forum call runs in an
 * AccountTask, which shows any error and then rebuilds the card, so the rows follow config loads
 * and sign-ins.
 */
package com.wellaren.ui.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.AsyncLoader;
import com.wellaren.ui.BaseFragment;
import com.ultoo.free.recharge.and.sms.sm.R;

/**
 * The forum account screen: the account card, and what each of its rows does.
 */
public final class ForumAccountFragment extends BaseFragment {

    /**
     * Package-private so the card classes in this package can reach them.
     */
    ApplicationContext appContext;
    ForumAccount account;
    private long moduleId;
    private ScrollView cardFrame;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        // The account is shared through ForumManager, so a sign-in survives leaving and
        // re-entering this screen.
        account = appContext.forumManager.getAccount(moduleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        cardFrame = new ScrollView(getActivity());
        // The card is shown at once from the account as it stands, before the config request
        // returns.
        showCard();
        // The forum's config says which rows to offer, so the card is built again when it comes.
        new AccountTask() {
            @Override
            protected Object doInBackground() {
                return appContext.forumManager.loadConfig(account);
            }
        }.execute();
        return cardFrame;
    }

    /**
     * A ScrollView takes only one child, so the old card is removed before the new one is added.
     */
    private void showCard() {
        cardFrame.removeAllViews();
        cardFrame.addView(new AccountCardList(this, getActivity()).init());
    }

    void onAction(String action) {
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", moduleId);
        // Every branch that opens a screen passes the module id, so that screen uses the same
        // account.
        switch (action) {
            case "SIGNIN":
                askSignIn();
                break;
            case "SIGNOUT":
                // A local sign-out needs no request, so the card is rebuilt at once.
                appContext.forumManager.signOut(account);
                showCard();
                break;
            case "MESSAGE":
                // The box id is passed on to ForumManager.getMessages as the "box" form field;
                // CONVERSATION below uses the same list screen with another box.
                args.putString("ARG_BOX_ID", "INBOX");
                open(new ForumMessagesFragment(), args);
                break;
            case "CONVERSATION":
                args.putString("ARG_BOX_ID", "CONVERSATION");
                open(new ForumMessagesFragment(), args);
                break;
            case "SIGNUP":
                openUrl(getActivity(), account.forumConfig.signUpUrl);
                break;
            case "PROFILE":
                openUrl(getActivity(), account.currentUser.profileUrl);
                break;
            default:
                break;
        }
    }

    private void askSignIn() {
        final EditText userName = new EditText(getActivity());
        userName.setHint(R.string.user_name);
        final EditText password = new EditText(getActivity());
        password.setHint(R.string.password);
        // TYPE_TEXT_VARIATION_PASSWORD hides the characters as they are typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(userName);
        form.addView(password);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.sign_in).setView(form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read in the click handler on the main thread, before the background task
                        // starts.
                        final String name = userName.getText().toString();
                        final String secret = password.getText().toString();
                        new AccountTask() {
                            @Override
                            protected Object doInBackground() {
                                return appContext.forumManager.signIn(account, name, secret);
                            }
                        }.execute();
                    }
                }).show();
    }

    /**
     * A forum call in the background. Its error, if any, is shown, then the card as it now stands.
     */
    private abstract class AccountTask extends AsyncLoader {
        @Override
        protected void onPostExecute(Object o) {
            ServiceResult result = (ServiceResult) o;
            // The fragment may have been removed while the request ran; without an attached
            // activity the toast and the card could not be built.
            if (isAdded()) {
                if (!result.success) {
                    Toast.makeText(getActivity(), result.getErrorMessage(getActivity()), Toast.LENGTH_LONG).show();
                }
                // The card is rebuilt even after a failure, so it always matches the account.
                showCard();
            }
        }
    }
}
