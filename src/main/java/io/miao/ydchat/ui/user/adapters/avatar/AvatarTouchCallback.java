/*
 * Handles drag-to-reorder for the avatar grid through ItemTouchHelper. It asks an
 * AvatarTouchStateProvider which cells may be dragged and whether a drop target is acceptable.
 * When a drop is accepted, it has the provider reorder its data and then tells the adapter that
 * the item moved. Swiping is disabled. The dragged cell is scaled up when picked up and back down
 * when released, and touchedView holds it between those two calls.
 */
package io.miao.ydchat.ui.user.adapters.avatar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class AvatarTouchCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Dragging is allowed in all four directions because the items sit in a grid.
     */
    private static final int MOVE_FLAG = ItemTouchHelper.UP | ItemTouchHelper.RIGHT|ItemTouchHelper.LEFT|ItemTouchHelper.DOWN;

    private final AvatarTouchStateProvider stateProvider;

    private View touchedView;

    public AvatarTouchCallback(AvatarTouchStateProvider stateProvider) {
        // Zero flags are given here because getMovementFlags is overridden and computes the flags
        // for each holder.
        super(0, 0);
        this.stateProvider = stateProvider;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Cells that the provider rejects get no drag flags, so ItemTouchHelper never starts
        // dragging them.
        int dragFlag = stateProvider.canMove(recyclerView, viewHolder) ? MOVE_FLAG : 0;
        int swipeFlag = 0;
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false leaves the dragged cell in place when the target is an add cell.
        if (!stateProvider.canSwap(recyclerView, viewHolder, target)) {
            return false;
        }
        stateProvider.swap(recyclerView, viewHolder, target);
        recyclerView.getAdapter().notifyItemMoved(
                viewHolder.getAdapterPosition(),
                target.getAdapterPosition()
        );
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null when the selection ends, so only a real pickup starts the
        // scale-up.
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder == null) {
            return;
        }
        touchedView = viewHolder.itemView;
        touchedView.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(200)
                .start();
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // touchedView stays null until the first pickup.
        if (touchedView != null) {
            touchedView.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start();
        }
    }
}
