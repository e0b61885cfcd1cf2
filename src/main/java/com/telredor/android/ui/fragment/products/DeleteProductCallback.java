/*
 * Lets the user drag a product card onto a garbage slot to delete it. When a drag starts, the card
 * shrinks and tilts, and the adapter is told where to show the garbage slot, near the dragged
 * card, with the list scrolling there. Moving over a GarbageViewHolder marks it pressed and
 * remembers it in garbarageViewHolder. On release, clearView asks the subclass through
 * shouldDeleteImmediately and posts the removal to the handler. It then restores the card and
 * posts removal of the garbage slot, so the posted removal runs first.
 */
package com.telredor.android.ui.fragment.products;

import android.os.Handler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telredor.android.model.Product;
import com.telredor.android.widget.adapter.DeletableProductAdapter;
import com.telredor.android.widget.adapter.view_holders.GarbageViewHolder;

abstract class DeleteProductCallback extends ItemTouchHelper.Callback {

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that creates the
     * callback.
     */
    private Handler handler = new Handler();
    private final RecyclerView productList;
    public GarbageViewHolder garbarageViewHolder;

    public DeleteProductCallback(RecyclerView productList) {
        this.productList = productList;
        productList.setHasFixedSize(true);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.START | ItemTouchHelper.END | ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        // Only a drag action is enabled, in all four directions. No swipe flags are set, which
        // matches swipe being disabled below.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Hovering over the garbage slot marks it pressed and remembers it. Moving over any other
        // item clears that. Returning false means items are never reordered, so a drag only
        // decides whether the card ends on the garbage slot.
        if (target instanceof GarbageViewHolder) {
            garbarageViewHolder = ((GarbageViewHolder) target);
            target.itemView.setPressed(true);
        } else if (garbarageViewHolder != null) {
            garbarageViewHolder.itemView.setPressed(false);
            garbarageViewHolder = null;
        }
        return false;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Reset at each drag start so a target left over from an earlier drag cannot cause a
            // deletion.
            garbarageViewHolder = null;
            // The tilt and half size are undone in clearView when the drag ends.
            viewHolder.itemView.setRotation(315);
            viewHolder.itemView.setScaleX(0.5f);
            viewHolder.itemView.setScaleY(0.5f);

            int localGarbageElementPosition = -1;
            final RecyclerView.LayoutManager layoutManager = productList.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) layoutManager;
                localGarbageElementPosition = lm.getPosition(viewHolder.itemView);
                // In the staggered grid, odd positions are rounded down to the even one before
                // them, for example 5 becomes 4.
                if (localGarbageElementPosition % 2 == 1) localGarbageElementPosition--;

            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                // For a plain linear list, the slot goes at the first visible position instead.
                localGarbageElementPosition = lm.findFirstVisibleItemPosition();
            }
            if (localGarbageElementPosition > -1) {
                int itemCount = adapter().getItemCount();
                // Clamped so the slot is at most one past the last item, for example 12 with 10
                // items becomes 10, which is the end of the list.
                if (localGarbageElementPosition > itemCount) {
                    localGarbageElementPosition = itemCount;
                }
                layoutManager.smoothScrollToPosition(productList, null, localGarbageElementPosition);
                adapter().setGarbageLocation(localGarbageElementPosition);
            }
        }
    }

    private DeletableProductAdapter adapter() {
        return (DeletableProductAdapter) productList.getAdapter();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Deletion is considered only when the drag ended while a garbage slot was the last target
        // hovered.
        if (garbarageViewHolder != null) {
            // The product is looked up by the dragged holder's adapter position now, before any
            // posted change alters positions.
            final Product product = adapter().getItem(viewHolder.getAdapterPosition());
            if (shouldDeleteImmediately(product)) {
                // The removal is posted rather than done inline, so the adapter changes after
                // ItemTouchHelper has finished handling the drop.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter().removeItem(product);
                    }
                });
            }
            garbarageViewHolder.itemView.setPressed(false);
        }
        viewHolder.itemView.setRotation(0);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted after the removal above, so on the same looper the item is removed first
                // and then the garbage slot is hidden (-1).
                adapter().setGarbageLocation(-1);
            }
        });
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Decides whether the dropped product is taken out of the adapter at once. Subclasses can also
     * start their own work here.
     */
    abstract boolean shouldDeleteImmediately(Product product);
}
