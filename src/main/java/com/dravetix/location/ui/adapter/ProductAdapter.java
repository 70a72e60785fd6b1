/*
 * Lists products with a struck-through old price, the current price and a multi-line feature
 * summary, and lets the user pick one product by tapping its row. Selection lives in two places
 * that the tap handler keeps in step: each product's checked flag, which decides the row
 * background, and the selected field returned by getSelected. A tap clears all flags, marks the
 * tapped product and rebinds the whole list.
 */
package com.dravetix.location.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.net.net.Linq;
import com.dravetix.location.net.net.common.vo.ProductVO;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductVO> products;
    private ProductVO selected;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProductVO product = products.get(position);
        viewHolder.oldPriceView.setText(String.valueOf(product.getOldPrice()));
        // OR-ing the flag keeps the view's other paint flags and changes nothing when a recycled
        // view already has it.
        viewHolder.oldPriceView.setPaintFlags(viewHolder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.unitView.setPaintFlags(viewHolder.unitView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.currentPriceView.setText(String.valueOf(product.getPrice()));
        viewHolder.featuresView.setText(buildFeatureText(product));

        // Runs after the texts are set so visibility follows the current product; a recycled row
        // hidden for an earlier product is shown again when this one has text.
        hideIfEmpty(viewHolder.featuresView);
        hideIfEmpty(viewHolder.oldPriceView);

        // Both backgrounds are set explicitly so a recycled row never keeps the checked look of
        // another product.
        if (product.isChecked()) {
            viewHolder.wrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_product_item_checked));
        } else {
            viewHolder.wrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_product_item));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each feature becomes one line: its description, then the amount note and expiry note when
     * those limits apply, or the permanent-validity note when neither does; lines are joined with
     * a newline. For example, a feature limited only by expiry with length 30 yields its
     * description followed by "， 有效期30" and the unit's description.
     */
    private String buildFeatureText(ProductVO product) {
        return Linq.of(product.getProductFeatures()).map(productFeature -> {
            StringBuilder sb = new StringBuilder();
            sb.append(productFeature.getFeature().getDesc());
            if (productFeature.isLimitAmount()) {
                sb.append("， " + productFeature.getAmountDesc());
            }
            if (productFeature.isLimitExpireTime()) {
                sb.append("， 有效期" + productFeature.getExpireLength() + productFeature.getExpireUnit().getDesc());
            }
            if (!productFeature.isLimitAmount() && !productFeature.isLimitExpireTime()) {
                sb.append("永久有效！");
            }
            return sb.toString();
        }).join("\n");
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView featuresView;
        private TextView oldPriceView;
        private TextView currentPriceView;
        private TextView unitView;
        private LinearLayout wrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            wrapper = itemView.findViewById(R.id.ll_product_wrapper);
            featuresView = itemView.findViewById(R.id.tv_product_features);
            oldPriceView = itemView.findViewById(R.id.tv_old_price);
            unitView = itemView.findViewById(R.id.tv_unit);
            currentPriceView = itemView.findViewById(R.id.tv_current_price);
            // The adapter's handler is attached only when the inflated row has no click listener
            // yet, so one declared by the layout stays in place.
            if (!itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Clearing first leaves exactly one product checked after the tap; the full rebind
            // then redraws both the old and the new row.
            clearChecked();
            selected = products.get(getAdapterPosition());
            selected.setChecked(true);
            notifyDataSetChanged();
        }
    }

    public ProductVO getSelected() {
        return selected;
    }

    private void clearChecked() {
        if(products != null) {
            for (ProductVO product : products) {
                product.setChecked(false);
            }
        }
    }

    /**
     * Only stores the reference: no product's checked flag changes and nothing is rebound, so row
     * backgrounds still follow the flags.
     */
    public ProductAdapter setSelected(ProductVO selected) {
        this.selected = selected;
        return this;
    }

    public ProductAdapter setProducts(List<ProductVO> products) {
        this.products = products;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Whitespace-only text counts as empty and removes the view from layout with GONE.
     */
    private void hideIfEmpty(TextView tv) {
        if (tv.getText().toString().trim().length() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }
}
