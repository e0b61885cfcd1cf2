// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), written from this app's calls.
package com.daimajia.swipe.implments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps which adapter positions are open, so a recycled row shows its own state. In Single mode
 * opening a row closes the others; in Multiple mode rows open independently.
 */
public class SwipeItemRecyclerMangerImpl implements SwipeItemMangerInterface {

    private static final int INVALID_POSITION = -1;

    private final SwipeAdapterInterface swipeAdapter;
    private final SwipeLayout.SwipeListener swipeListener = new SimpleSwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            Integer position = shownLayouts.get(layout);
            if (position == null) {
                return;
            }
            if (mode == Attributes.Mode.Single) {
                openPosition = position;
            } else {
                openPositions.add(position);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            Integer position = shownLayouts.get(layout);
            if (position == null) {
                return;
            }
            if (mode == Attributes.Mode.Single) {
                if (openPosition == position) {
                    openPosition = INVALID_POSITION;
                }
            } else {
                openPositions.remove(position);
            }
        }
    };

    private Attributes.Mode mode = Attributes.Mode.Single;
    private int openPosition = INVALID_POSITION;
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * The layouts bound so far, with the position each one shows now.
     */
    private final Map<SwipeLayout, Integer> shownLayouts = new HashMap<>();
    private final Set<SwipeLayout> listenedLayouts = Collections.newSetFromMap(new WeakHashMap<>());

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter<?> adapter) {
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter must implement SwipeAdapterInterface");
        }
        swipeAdapter = (SwipeAdapterInterface) adapter;
    }

    /**
     * Called on every bind: the row's SwipeLayout now shows position, and is opened or closed at
     * once to match the bookkeeping.
     */
    public void bindView(View view, int position) {
        int resId = swipeAdapter.getSwipeLayoutResourceId(position);
        SwipeLayout layout = view.findViewById(resId);
        if (layout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        if (listenedLayouts.add(layout)) {
            layout.addSwipeListener(swipeListener);
        }
        shownLayouts.put(layout, position);
        if (isOpen(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /**
     * This stub opens and closes the rows on screen straight away, with animation. The library
     * only records the position and then asks the adapter to rebind its rows through
     * notifyDatasetChanged, which this stub's SwipeAdapterInterface lacks.
     */
    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            openPosition = position;
        } else {
            openPositions.add(position);
        }
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(shownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().open(true);
            } else if (mode == Attributes.Mode.Single) {
                entry.getKey().close(true);
            }
        }
    }

    /**
     * As with openItem, the row at this position is closed on screen directly here, not through a
     * rebind of the whole list as in the library.
     */
    @Override
    public void closeItem(int position) {
        if (mode == Attributes.Mode.Single) {
            if (openPosition == position) {
                openPosition = INVALID_POSITION;
            }
        } else {
            openPositions.remove(position);
        }
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<>(shownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().close(true);
            }
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        Integer kept = shownLayouts.get(layout);
        if (mode == Attributes.Mode.Single) {
            if (kept == null || openPosition != kept) {
                openPosition = INVALID_POSITION;
            }
        } else {
            openPositions.retainAll(kept == null ? Collections.<Integer>emptySet() : Collections.singleton(kept));
        }
        for (SwipeLayout shown : new ArrayList<>(shownLayouts.keySet())) {
            if (shown != layout) {
                shown.close(true);
            }
        }
    }

    @Override
    public void closeAllItems() {
        openPosition = INVALID_POSITION;
        openPositions.clear();
        for (SwipeLayout shown : new ArrayList<>(shownLayouts.keySet())) {
            shown.close(true);
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        if (mode == Attributes.Mode.Single) {
            return openPosition == INVALID_POSITION
                    ? new ArrayList<>()
                    : new ArrayList<>(Collections.singletonList(openPosition));
        }
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<>();
        for (Map.Entry<SwipeLayout, Integer> entry : shownLayouts.entrySet()) {
            if (isOpen(entry.getValue())) {
                layouts.add(entry.getKey());
            }
        }
        return layouts;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        if (mode == Attributes.Mode.Single) {
            return openPosition == position;
        }
        return openPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    /**
     * Changing the mode starts again with every row closed.
     */
    @Override
    public void setMode(Attributes.Mode mode) {
        closeAllItems();
        this.mode = mode;
    }
}
