/*
 * Composes a private forum message and sends it with ForumManager.sendMessage in a background
 * task. The recipient and subject may come prefilled from the starting intent, and the module id
 * from the same intent chooses which account's token signs the request. On success the activity
 * returns RESULT_OK and closes. On failure it shows the server's error text, or the standard
 * message when the server gave none or could not be reached.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.AsyncLoader;
import com.ultoo.free.recharge.and.sms.sm.R;

/**
 * Writes a message to a forum user and sends it through the forum. On success it closes with
 * RESULT_OK; on failure the text stays for another try.
 */
public final class ForumNewMessageActivity extends ActionBarActivity {

    private EditText recipient;
    private EditText subject;
    private EditText body;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.forum_new_message);
        recipient = (EditText) findViewById(R.id.recipient);
        subject = (EditText) findViewById(R.id.subject);
        body = (EditText) findViewById(R.id.body);
        // Prefill only on first creation. On recreation the EditTexts restore their own text, so
        // the user's edits are not overwritten by the extras.
        if (bundle == null) {
            recipient.setText(getIntent().getStringExtra("ARG_USER_NAME"));
            subject.setText(getIntent().getStringExtra("ARG_SUBJECT"));
        }
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        final ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        // Falls back to 0 when the intent carries no module id. That module has its own account,
        // with no signed-in user unless one signed in under id 0.
        final long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        // The texts are read here on the main thread, before the task starts, because
        // doInBackground runs on another thread and must not touch views.
        final String to = recipient.getText().toString();
        final String title = subject.getText().toString();
        final String text = body.getText().toString();
        new AsyncLoader() {
            @Override
            protected Object doInBackground() {
                return appContext.forumManager.sendMessage(moduleId, to, title, text);
            }

            @Override
            protected void onPostExecute(Object o) {
                ServiceResult result = (ServiceResult) o;
                // success is false both for a server error and for an unreachable server;
                // getErrorMessage picks the text for either case.
                if (result.success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(appContext, result.getErrorMessage(appContext), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
