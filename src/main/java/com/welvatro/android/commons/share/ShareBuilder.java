/*
 * Collects share content, and in send packs it into an ACTION_SEND intent shown through a chooser
 * titled from a string resource. Nothing is cleared after send, so appended text keeps
 * accumulating across calls.
 */
package com.welvatro.android.commons.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.welvatro.android.commons.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Android標準の共有機能にコンテンツを渡してアプリケーションを起動する工程を簡略化するクラス。
 */
public final class ShareBuilder {

    private final Context context;

    private String subject = null;

    private StringBuilder text = new StringBuilder();

    private Uri stream = null;

    private List emails = new ArrayList();

    private String mimeType = "text/plain";

    /**
     * @param context 起動元にもなる。
     */
    public ShareBuilder(Context context) {
        this.context = context;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * like StringBuilder#append.
     */
    public final void appendText(String text) {
        // As with StringBuilder, a null argument appends the text "null".
        this.text.append(text);
    }

    /**
     * @param mimeType "image/jpeg;" /."text/plain" /"text/*"
     */
    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 最後に呼ぶメソッド。
     */
    public final void send() {
        String chooserTitle = context.getString(Strings.shareTitle);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);

        putEmails(intent);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text.length() > 0) {
            // Only the exact type "text/html" converts the text with Html.fromHtml; other types
            // pass the StringBuilder itself as the CharSequence.
            if (mimeType.equals("text/html")) {
                intent.putExtra(Intent.EXTRA_TEXT, (CharSequence) Html.fromHtml(text.toString()));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, (CharSequence) text);
            }
        }
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        }

        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }


    private void putEmails(Intent intent) {
        int size = emails.size();
        if (size > 0) {
            // EXTRA_EMAIL takes a String array, so the list is copied, and each element must be a
            // String or the cast fails; an empty list adds no extra.
            String[] array = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = (String) emails.get(i);
            }
            intent.putExtra(Intent.EXTRA_EMAIL, array);
        }
    }

}
