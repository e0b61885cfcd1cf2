/*
 * Holds the list of item conditions parsed from JSON, together with an integer valid field, and
 * offers lookups by condition id. Both lookups scan from the start and stop at the first condition
 * whose id equals the argument. With duplicate ids, the earlier entry wins.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.ArrayList;
import java.util.List;

public class ConditionsResponse implements Model {

    @Expose
    @SerializedName("valid")
    public int valid;

    @Expose
    @SerializedName("items")
    public List<Condition> items;

    /**
     * Starts with an empty list, so lookups on a fresh instance find nothing instead of failing on
     * a missing list.
     */
    public ConditionsResponse() {
        this.items = new ArrayList<>();
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public List<Condition> getItems() {
        return items;
    }

    public void setItems(List<Condition> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return ParsingFactory.initGson().toJson(this, ConditionsResponse.class);
    }

    @NonNull
    public static ConditionsResponse fromJson(@NonNull String conditionsResponse) {
        return ParsingFactory.initGson().fromJson(conditionsResponse, ConditionsResponse.class);
    }

    @Nullable
    public Condition findConditionById(@NonNull String conditionId) {
        final int length = items.size();
        for (int index = 0; index < length; ++index) {
            Condition condition = items.get(index);
            if (condition.id.equals(conditionId)) return condition;
        }
        return null;
    }

    @Nullable
    public int findConditionIndexById(@NonNull String conditionId) {
        final int length = items.size();
        for (int index = 0; index < length; ++index) {
            Condition condition = items.get(index);
            if (condition.id.equals(conditionId)) return index;
        }
        return -1;
    }

}
