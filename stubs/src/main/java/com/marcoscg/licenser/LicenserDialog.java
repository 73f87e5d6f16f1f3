// Stand-in for Licenser's LicenserDialog: a platform AlertDialog listing each library's title,
// url, licence name and licence text (its HTML through Html.fromHtml), under the notice title.
package com.marcoscg.licenser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LicenserDialog {

    private final Context context;
    private final List<Library> libraries = new ArrayList<>();
    private String title;
    private String customNoticeTitle;
    private int positiveText;
    private DialogInterface.OnClickListener positiveListener;

    public LicenserDialog(Context context) {
        this.context = context;
    }

    public LicenserDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public LicenserDialog setCustomNoticeTitle(String customNoticeTitle) {
        this.customNoticeTitle = customNoticeTitle;
        return this;
    }

    public LicenserDialog setLibrary(Library library) {
        libraries.add(library);
        return this;
    }

    public LicenserDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        positiveText = textRes;
        positiveListener = listener;
        return this;
    }

    public AlertDialog show() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        if (customNoticeTitle != null) {
            list.addView(text(customNoticeTitle, true));
        }
        for (Library library : libraries) {
            TextView name = text(library.getTitle(), true);
            name.setPadding(0, pad, 0, 0);
            list.addView(name);
            list.addView(text(library.getUrl(), false));
            list.addView(text(library.getLicense().getName(), false));
            list.addView(text(Html.fromHtml(library.getLicense().getHtml()), false));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(scroll);
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        return builder.show();
    }

    private TextView text(CharSequence value, boolean bold) {
        TextView view = new TextView(context);
        view.setText(value);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }
}
