package com.telredor.android.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that is itself a Model, so a JSON array reply can be handed to a
 * NetworkCallback<ModelList<T>>. Gson fills it through the no-argument constructor.
 */
public class ModelList<T> extends ArrayList<T> implements Model {

    public ModelList() {
    }

    public ModelList(int initialCapacity) {
        super(initialCapacity);
    }

    public ModelList(Collection<? extends T> items) {
        super(items);
    }
}
