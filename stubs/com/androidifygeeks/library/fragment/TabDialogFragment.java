// Replacement for the TabDialogFragment library (not served by a registry): a dialog with a title,
// one tab button per name over the tab's content, and Ok/Cancel. The activity that shows it
// implements TabDialogListener: it makes each tab's content and hears Ok/Cancel.
package com.androidifygeeks.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class TabDialogFragment extends DialogFragment {
    public static final String TAG = "TabDialogFragment";

    public interface TabDialogListener {
        View onCreateTabView(int requestCode, int tab, ViewGroup container);

        void onPositiveButtonClicked(int requestCode);

        void onNegativeButtonClicked(int requestCode);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(CharSequence title) {
            args.putCharSequence("title", title);
            return this;
        }

        public Builder setTabButtonText(CharSequence[] tabs) {
            args.putCharSequenceArray("tabs", tabs);
            return this;
        }

        public Builder setPositiveButtonText(CharSequence text) {
            args.putCharSequence("positive", text);
            return this;
        }

        public Builder setNegativeButtonText(CharSequence text) {
            args.putCharSequence("negative", text);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            args.putInt("request_code", requestCode);
            return this;
        }

        public TabDialogFragment show() {
            TabDialogFragment fragment = new TabDialogFragment();
            fragment.setArguments(args);
            fragment.show(fragmentManager, TAG);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TabDialogListener listener = (TabDialogListener) requireActivity();
        final int request_code = requireArguments().getInt("request_code");
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);

        TextView title = new TextView(context);
        title.setText(requireArguments().getCharSequence("title"));
        title.setTextSize(18);
        root.addView(title);

        LinearLayout tab_buttons = new LinearLayout(context);
        root.addView(tab_buttons);
        final FrameLayout pages = new FrameLayout(context);
        root.addView(pages);
        CharSequence[] tabs = requireArguments().getCharSequenceArray("tabs");
        for (int i = 0; i < tabs.length; i++) {
            View page = listener.onCreateTabView(request_code, i, pages);
            page.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            pages.addView(page);
            Button tab_button = new Button(context);
            tab_button.setText(tabs[i]);
            final int tab = i;
            tab_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int p = 0; p < pages.getChildCount(); p++) {
                        pages.getChildAt(p).setVisibility(p == tab ? View.VISIBLE : View.GONE);
                    }
                }
            });
            tab_buttons.addView(tab_button);
        }

        LinearLayout actions = new LinearLayout(context);
        root.addView(actions);
        Button negative = new Button(context);
        negative.setText(requireArguments().getCharSequence("negative"));
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onNegativeButtonClicked(request_code);
            }
        });
        actions.addView(negative);
        Button positive = new Button(context);
        positive.setText(requireArguments().getCharSequence("positive"));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onPositiveButtonClicked(request_code);
            }
        });
        actions.addView(positive);
        return root;
    }
}
