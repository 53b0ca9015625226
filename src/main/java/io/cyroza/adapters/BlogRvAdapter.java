/*
 * Shows a list of blog posts in a RecyclerView and reports row and share taps to a listener by
 * adapter position. Each row is inflated from one layout, bound from the list by position, and its
 * image is loaded asynchronously with Glide. The list is the caller's own reference, so changes to
 * it appear only after the caller notifies the adapter, and the listener must map positions back
 * to that same list.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.cyroza.R;
import io.cyroza.models.Blog;

import java.util.List;

/**
 * Blog posts of the feed: image, title and author; a tap opens the post, the share button shares
 * its link.
 */
public class BlogRvAdapter extends RecyclerView.Adapter<BlogRvAdapter.ViewHolder> {

    private Context context;
    private List<Blog> blogs;
    private BlogItemClicked listener;

    public BlogRvAdapter(Context context, List<Blog> blogs, BlogItemClicked listener) {
        this.context = context;
        this.blogs = blogs;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_blog, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Blog blog = blogs.get(position);
        holder.tvTitle.setText(blog.getTitle());
        holder.tvAuthor.setText(blog.getAuthor());
        // centerCrop fills the image view and cuts off the overflow; loading into a recycled view
        // replaces the earlier request for that view.
        Glide.with(context).load(blog.getImgUrl()).centerCrop().into(holder.ivBlog);
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBlog;
        TextView tvTitle, tvAuthor;
        ImageButton ibShare;

        ViewHolder(View v) {
            super(v);
            ivBlog = (ImageView) v.findViewById(R.id.iv_blog);
            tvTitle = (TextView) v.findViewById(R.id.tv_blog_title);
            tvAuthor = (TextView) v.findViewById(R.id.tv_blog_author);
            ibShare = (ImageButton) v.findViewById(R.id.ib_share);
            // Listeners are set once per holder, not on each bind, so the position is read at tap
            // time; getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and that value is passed on unchanged.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.itemClicked(getAdapterPosition());
                }
            });
            ibShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.shareClicked(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the feed; both methods receive the adapter position of
     * the tapped row.
     */
    public interface BlogItemClicked {
        void itemClicked(int position);

        void shareClicked(int position);
    }
}
