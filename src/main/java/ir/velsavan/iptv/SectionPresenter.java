/*
 * Renders section header rows. A header row is inflated from row_course_section, and its text view
 * shows a SectionObject's section_title. createViewHolder and bindViewHolder only cast and forward
 * to createHolder and bindSection.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.model.SectionObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class SectionPresenter extends ItemPresenter {


    public SectionPresenter(Context context) {
        super(context);
    }

    public SectionHolder createHolder(ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_course_section, parent, false);

        return new SectionHolder(view);
    }

    public void bindSection(SectionHolder holder, SectionObject item) {
        // The base bind runs first, then the title is written.
        super.bindViewHolder(holder, item);
        holder.titleView.setText(item.section_title);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // Accepts only SectionHolder and SectionObject; any other type fails the cast.
        bindSection((SectionHolder) holder, (SectionObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    /**
     * Keeps the title view and root layout found in row_course_section.
     */
    public static class SectionHolder extends ItemViewHolder<SectionObject> {
        LinearLayout rootLayout;
        TextView titleView;

        public SectionHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.textView);
            rootLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
