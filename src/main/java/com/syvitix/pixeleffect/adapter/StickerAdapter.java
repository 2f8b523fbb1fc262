/*
 * Lists sticker drawables in a RecyclerView. Tapping one wraps its drawable in a new StickerItem
 * tagged "cartoon" and adds it to the static stickerView of PixelEffectActivity, then clears
 * ShareData.stickerPending. The RecyclerView overrides only forward to createStickerViewHolder and
 * bindStickerViewHolder, and the holder keeps the row's ImageView.
 */
package com.syvitix.pixeleffect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvitix.pixeleffect.Activity.PixelEffectActivity;
import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.StickerView.StickerItem;
import com.syvitix.pixeleffect.model.StickerModel;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter {

    private ArrayList<StickerModel> stickers = new ArrayList<>();
    private Context context;

    public StickerAdapter(Context context, ArrayList<StickerModel> stickers){
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because only StickerViewHolder instances are created.
        bindStickerViewHolder((StickerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    public void bindStickerViewHolder(StickerViewHolder viewHolder, final int position) {
        // The same drawable object shown in the row is later handed to the StickerItem on a tap.
        viewHolder.stickerImage.setImageDrawable(stickers.get(position).getDrawable());
        viewHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from building or adding the sticker is printed and swallowed.
                // ShareData.stickerPending is cleared only when addSticker returns normally,
                // because the assignment comes after that call.
                try {
                    StickerItem sticker = new StickerItem(stickers.get(position).getDrawable());
                    sticker.setTag("cartoon");
                    PixelEffectActivity.stickerView.addSticker(sticker);
                    ShareData.stickerPending=false;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    public class StickerViewHolder extends RecyclerView.ViewHolder{
        ImageView stickerImage;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(R.id.iv_sticker);
        }
    }
}
