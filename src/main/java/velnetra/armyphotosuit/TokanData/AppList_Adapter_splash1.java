/*
 * Shows a grid of promoted apps from three parallel lists read by the same index. Each cell shows
 * a name and an icon loaded through Picasso, and tapping the cell opens that entry's link with an
 * ACTION_VIEW intent. The adapter keeps the caller's list objects rather than copies. The
 * activities refill those lists in place and then set a new adapter, so they control what appears.
 */
package velnetra.armyphotosuit.TokanData;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import velnetra.armyphotosuit.R;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.AppViewHolder> {

    public ArrayList<String> links = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> iconUrls = new ArrayList<>();
    private Context context;

    /**
     * The arguments come in the order links, icon URLs, names, which is not the field order. The
     * item count comes from links alone, so names and iconUrls must each have at least as many
     * entries as links.
     */
    public AppList_Adapter_splash1(Context context,
                                   ArrayList<String> links,
                                   ArrayList<String> iconUrls,
                                   ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.names = names;
        this.iconUrls = iconUrls;
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        holder.nameText.setText(names.get(position));
        // A TextView set to marquee only scrolls while it is selected, so this lets long names
        // run.
        holder.nameText.setSelected(true);

        RequestCreator req = Picasso.with(context).load(iconUrls.get(position));
        req.placeholder(R.mipmap.ic_launcher);
        // fit() scales the image to the ImageView's measured size, so the load waits until the
        // view has been laid out.
        req.fit();
        req.into(holder.logoImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is fixed when the cell is bound, so the link opened is the one at
                // that index at bind time.
                Uri uri = Uri.parse(links.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        System.gc();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appstore_splash, parent, false);
        return new AppViewHolder(view);
    }

    private Context getContext() {
        return context;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView logoImage;

        public AppViewHolder(View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.imglogo);
            nameText = itemView.findViewById(R.id.txtname);
        }
    }
}
