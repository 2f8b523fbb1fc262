/*
 * Lists fonts, each row showing the sample text "Hello" in its own typeface loaded from assets. A
 * tap reports the row position to the registered listener. Binding also writes the row's font name
 * into the static ShareData.fontName, so after a bind it holds the most recently bound row's font.
 */
package com.syvitix.pixeleffect.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.pixeleffect.R;
import com.syvitix.pixeleffect.Share.ShareData;
import com.syvitix.pixeleffect.model.FontItem;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private ArrayList<FontItem> fonts = new ArrayList<>();
    private FontClickListener listener;
    private Context context;

    public FontAdapter(Context context, ArrayList<FontItem> fonts) {
        this.context = context;
        this.fonts=fonts;
    }

    /**
     * With no listener registered, taps are ignored.
     */
    private void notifyFontSelected(int position) {
        if (listener != null) {
            listener.onFontClick(position);
        }
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
        return new FontViewHolder(view);
    }

    public void setListener(FontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int position) {
        // The position is captured at bind time and is the value reported on tap.
        holder.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyFontSelected(position);
            }
        });
        // Overwritten on every bind. It also sets the asset name: a font "Roboto" loads
        // "roboto.ttf".
        ShareData.fontName =this.fonts.get(position).getFont();

        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Each row is 9% of the screen height: 1920 px gives (int) 172.8 = 172 px.
        holder.itemView.getLayoutParams().height = (int) (height*0.09);

        // load font from assets
        Typeface font = Typeface.createFromAsset(context.getAssets(), ShareData.fontName.toLowerCase() + ".ttf");
        holder.nameText.setText("Hello");
        holder.nameText.setTypeface(font);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * Receives the adapter position of the tapped font row.
     */
    public interface FontClickListener {
        public void onFontClick(int position);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public FontViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_font_name);
        }
    }

}
