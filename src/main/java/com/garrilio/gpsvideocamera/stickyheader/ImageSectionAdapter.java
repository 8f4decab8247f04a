/*
 * Shows a flat list of Section entries in a grid with sticky headers: each album header is
 * followed by its item rows. It keeps the selection in the shared MultiVideoPickActivity.uris
 * list. The constructor sets span sizes on the activity's static recycler_view_image, so that view
 * needs a GridLayoutManager before the adapter is created. Item rows show a thumbnail, name, size,
 * relative date and a checkbox marking membership in uris. A header's checkbox is checked when all
 * of its items are selected, and tapping it adds or removes all of them. Binding relies on the
 * list layout: a header at index p with image count n is followed by its n items at p+1 to p+n,
 * and each item's sectionPosition is p.
 */
package com.garrilio.gpsvideocamera.stickyheader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.MultiVideoPickActivity;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.utils.FileSizeFormatter;
import com.garrilio.gpsvideocamera.utils.SmoothCheckBox;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shuhart.stickyheader.StickyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSectionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Filled by the caller, and it must keep the header-then-items layout, because bindings index
     * past a header by its image count.
     */
    public List<Section> items = new ArrayList<Section>();
    Context context;
    /**
     * Read once at construction; only the width is used, to size thumbnails.
     */
    int  screenWidth, screenHeight;
    public ImageSectionAdapter(Context context) {
        try {
            this.context = context;
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;

            // Headers span the whole row of the grid.
            final GridLayoutManager layoutManager = (GridLayoutManager) MultiVideoPickActivity.recycler_view_image.getLayoutManager();
            // Headers take every column and other entries take one; with a span count of 3, a
            // header fills a row and items sit three to a row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
        catch (Exception e){
            // If anything here throws, the exception is printed and the grid keeps its default of
            // one cell per entry, so headers then take one cell each.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // HEADER and CUSTOM_HEADER share the header layout; any other view type gets the item
        // layout.
        switch (viewType) {
            case Section.HEADER:
            case Section.CUSTOM_HEADER:
                return new HeaderViewholder(inflater.inflate(R.layout.header_item_image, parent, false));
            case Section.ITEM:
            default:
                return new ItemViewHolder(inflater.inflate(R.layout.item_image, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int opt = items.get(position).type();

            if (opt == Section.HEADER) {
                ((HeaderViewholder) holder).textView.setText(Html.fromHtml(items.get(position).getAlbumName()));

                // Counts how many of this header's items are already in uris by scanning the next
                // imgCount entries; a header at 0 with count 4 checks entries 1 to 4.
                int imgCount = items.get(position).getImageCount();
                int selectedImg = 0;

                for (int i = position + 1; i <= position + imgCount; i++) {
                    File file = new File(items.get(i).getImageUrl());
                    if (MultiVideoPickActivity.uris.contains(Uri.fromFile(file)))
                        selectedImg++;
                }

                // The header is checked only when every item is selected; a header with zero
                // images is checked, since 0 equals 0.
                if (imgCount == selectedImg) {
                    ((HeaderViewholder) holder).checkbox_all.setChecked(true, false);
                } else {
                    ((HeaderViewholder) holder).checkbox_all.setChecked(false, false);
                }

                // Selects or deselects every item of this section when the user taps the header checkbox.
                ((HeaderViewholder) holder).checkbox_all.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        // Acts only while the checkbox is pressed, so check changes that do not
                        // come from a touch leave uris unchanged.
                        if (checkBox.isPressed()) {
                            int imgCount = items.get(position).getImageCount();
                            if (isChecked) {
                                // Adds only paths not already present, so uris holds each file
                                // once however many times the header is tapped.
                                for (int i = position + 1; i <= position + imgCount; i++) {
                                    File file = new File(items.get(i).getImageUrl());
                                    if (MultiVideoPickActivity.uris.contains(Uri.fromFile(file)))
                                        continue;

                                    MultiVideoPickActivity.uris.add(Uri.fromFile(file));
                                }
                                // Rebinds every row, so item checkboxes and this header show the
                                // new selection.
                                notifyDataSetChanged();
                            } else {
                                // Removes each of this section's files that is in uris, leaving
                                // selections from other sections alone.
                                for (int i = position + 1; i <= position + imgCount; i++) {
                                    File file = new File(items.get(i).getImageUrl());
                                    if (MultiVideoPickActivity.uris.contains(Uri.fromFile(file)))
                                        MultiVideoPickActivity.uris.remove(Uri.fromFile(file));
                                }
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else if (opt == Section.ITEM) {
                // Loads the file path through Glide, decoded at 300 by 300, with video_thumb shown
                // while loading and on error.
                Glide.with(context)
                    .load(items.get(position).getImageUrl())
                    .apply(new RequestOptions()
                        .override(300, 300)
                        .placeholder(R.drawable.video_thumb)
                        .error(R.drawable.video_thumb))
                    .into(((ItemViewHolder) holder).img_photo);

                ViewGroup.LayoutParams params = ((ItemViewHolder) holder).img_photo.getLayoutParams();
                // On a 1080-pixel-wide screen, this gives a thumbnail 300 pixels wide and 216
                // pixels high.
                params.width = screenWidth / 3 - 60;
                params.height = screenWidth / 5;

                File file = new File(items.get(position).getImageUrl());
                // Drops the extension after the last dot, so "clip.mp4" shows "clip", a name with
                // no dot is shown whole, and ".hidden" shows an empty name.
                int dot = file.getName().lastIndexOf('.');
                ((ItemViewHolder) holder).txt_imagename.setText(dot < 0 ? file.getName() : file.getName().substring(0, dot));
                ((ItemViewHolder) holder).txt_size.setText(FileSizeFormatter.formatFileSize(file.length()));
                // The relative string is a relative date, a comma, then the time; cutting at the
                // last comma keeps only the date part, and text with no comma is shown whole.
                String datetime = DateUtils.getRelativeDateTimeString(context, file.lastModified(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
                int comma = datetime.lastIndexOf(',');
                ((ItemViewHolder) holder).txt_date.setText(comma < 0 ? datetime : datetime.substring(0, comma));

                // The checkbox is shown only on selected items; unselected ones are made
                // INVISIBLE, so they keep their space in the layout.
                if (MultiVideoPickActivity.uris.contains(Uri.fromFile(file))) {
                    ((ItemViewHolder) holder).checkbox.setChecked(true, false);
                    ((ItemViewHolder) holder).checkbox.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).checkbox.setChecked(false, false);
                    ((ItemViewHolder) holder).checkbox.setVisibility(View.INVISIBLE);
                }
            } else {
                ((HeaderViewholder) holder).textView.setText("Custom header");
            }
        } catch (Exception e) {
            // Failures such as an index past the end, when a header's count exceeds the entries
            // after it, are printed and leave the row partly bound.
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for HEADER entries; CUSTOM_HEADER, ITEM and out-of-range positions all
     * give false, so those take a single grid cell.
     */
    public boolean isSectionHeaderPosition(int i) {
        try {
            int opt = items.get(i).type();
            if (opt == Section.HEADER)
                return true;
            else if (opt == Section.ITEM)
                return false;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The Section type constant is used directly as the view type that onCreateViewHolder
        // switches on.
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // The sticky-header library asks which entry to pin above an item; the stored
        // sectionPosition must be the list index of that item's header.
        return items.get(itemPosition).sectionPosition();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition) {
        try {
            String albumName = items.get(headerPosition).getAlbumName();
            ((HeaderViewholder) holder).textView.setText(Html.fromHtml(albumName));
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Goes through onCreateViewHolder with HEADER, so the pinned header inflates the same
        // layout as list headers.
        return createViewHolder(parent, Section.HEADER);
    }

    /**
     * Holds the views of the item_image layout, found once per holder so that rebinding does not
     * search the view tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView img_photo;
        RelativeLayout rl_photo;
        TextView txt_imagename, txt_size, txt_date;
        SmoothCheckBox checkbox;


        ItemViewHolder(View itemView) {
            super(itemView);

            img_photo  = itemView.findViewById(R.id.img_photo);
            rl_photo = itemView.findViewById(R.id.rl_photo);
            txt_imagename = itemView.findViewById(R.id.txt_imagename);
            txt_size = itemView.findViewById(R.id.txt_size);
            txt_date = itemView.findViewById(R.id.txt_date);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Holds the title and select-all checkbox of the header_item_image layout.
     */
    public static class HeaderViewholder extends RecyclerView.ViewHolder {

        TextView textView;
        SmoothCheckBox checkbox_all;

        HeaderViewholder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text_view);
            checkbox_all = itemView.findViewById(R.id.checkbox_all);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an entry's id changes whenever entries before it
        // are added or removed.
        return position;
    }
}
