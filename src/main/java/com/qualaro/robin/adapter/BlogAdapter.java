/*
 * Feeds blog articles into a list as rows of title, author, date, plain-text excerpt and optional
 * image. The constructor reads display switches once from the "blog" object of
 * StoreConfig.addonConfigJson, and getView applies them to every row it builds or recycles. Each
 * row keeps its views in a BlogHolder stored as the view tag, so inflation and lookups happen only
 * for new rows.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.BlogArticle;
import app.model.StoreConfig;

import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.other.ResizableImageView;

import java.util.List;

import org.json.JSONObject;

public class BlogAdapter extends BaseAdapter {
    /**
     * Defaults that stay in effect when the config has no "blog" object or reading it stops early.
     */
    Boolean showTimestamp = true;
    Boolean showAuthor = true;
    Boolean titleAllCaps = false;
    int lines = 3;
    private Context context;
    private List<BlogArticle> items;

    public BlogAdapter(Context context, List<BlogArticle> items) {
        this.context = context;
        this.items = items;
        try{
            // Keys are read in order, and a missing or mistyped key throws. Fields set before that
            // key keep their config values and the rest keep their defaults. For example, with no
            // "title_auto_caps" key, author and timestamp follow the config, while titles stay
            // mixed-case and excerpts keep 3 lines.
            if (StoreConfig.addonConfigJson.has("blog")) {
                final JSONObject jsonblogconfig = StoreConfig.addonConfigJson.getJSONObject("blog");
                this.showAuthor = jsonblogconfig.getBoolean("show_author");
                this.showTimestamp = jsonblogconfig.getBoolean("show_timestamp");
                this.titleAllCaps = jsonblogconfig.getBoolean("title_auto_caps");
                this.lines=jsonblogconfig.getInt("lines");
            }
        }catch (Exception ex){
            MyApplicationKt.logError(ex,false);
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first length characters, or the value unchanged when it is null, empty or
     * shorter; a 19-character timestamp cut to 10 keeps only its leading 10 characters.
     */
    public String truncate(String value, int length) {
        if (!TextUtils.isEmpty(value) && value.length() >= length) {

            return value.substring(0, length);
        } else {
            return value;
        }
    }


    // Converts HTML to single-line plain text, blanking out line breaks, non-breaking spaces and object placeholders
    public CharSequence strip(String msg) {
        return Html.fromHtml(msg)
                .toString()
                .replace('\n', ' ')
                .replace('\u00A0',' ')
                .replace('\uFFFC',' ')
                .trim();
    }


    public void setItems(List<BlogArticle> items) {
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        BlogHolder holder;
        // New rows are inflated once and their child views cached in the tag; recycled rows reuse
        // the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_blog_item, null);

            holder = new BlogHolder();

            holder.titleView =
                    convertView.findViewById(R.id.blog_list_text);
            holder.authorView = convertView.findViewById(R.id.author_text);
            holder.createdAtView = convertView.findViewById(R.id.created_at_text);
            holder.descriptionView = convertView.findViewById(R.id.description_text);
            holder.imageView = convertView.findViewById(R.id.blog_image);
            convertView.setTag(holder);
        } else {
            holder = (BlogHolder) convertView.getTag();
        }

        holder.titleView.setText(items.get(position).getTitle());
        // Upper-casing runs after the title is set, so a recycled row always starts from the raw
        // article title.
        if(titleAllCaps){
            holder.titleView.setText(holder.titleView.getText().toString().toUpperCase());
        }

        String body = items.get(position).getBody_html();

        // The first fromHtml turns escaped markup such as &lt;img ...&gt; into literal tags. The
        // regex then drops any <img ...> and </img> text, and strip parses what remains again into
        // one trimmed line.
        String description = strip(Html.fromHtml(body).toString().replaceAll("(<(/)img>)|(<img.+?>)", "")).toString();
        holder.descriptionView.setText(description);

        // Visibility follows the raw HTML body, so a body made only of markup still leaves an
        // empty excerpt visible.
        if(body.isEmpty()){
            holder.descriptionView.setVisibility(View.GONE);
        }else{
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
        // Fixes the excerpt height to the configured line count, 3 by default.
        holder.descriptionView.setLines(lines);
        String finalDate = items.get(position).getCreated_at();
        finalDate = truncate(finalDate, 10);

        holder.createdAtView.setText(finalDate);
        holder.authorView.setText(items.get(position).getAuthor());

        holder.authorView.setVisibility(showAuthor ? View.VISIBLE : View.GONE);
        holder.createdAtView.setVisibility(showTimestamp ? View.VISIBLE : View.GONE);
        // A null image source hides the image; a failure while loading is logged and the row is
        // still returned with its text set.
        try {
            if (items.get(position).getImageSrc() == null) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(items.get(position).getImageSrc()).into(holder.imageView);
            }
        } catch (Exception ex) {
            MyApplicationKt.logError(ex,false);
            ex.printStackTrace();
        }
        return convertView;

    }

    class BlogHolder {
        FontTextView titleView;
        FontTextView authorView;
        FontTextView createdAtView;
        FontTextView descriptionView;
        ResizableImageView imageView;
    }
}
