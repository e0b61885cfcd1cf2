/*
 * Immutable offer value: bargain id, a user id, the opponent's id and an integer amount, all fixed
 * in the constructor and only read through getters. toString prints all four fields, opponent
 * first, for logging.
 */
package com.telredor.android.model.bargains;

import com.telredor.android.model.Model;

public class Offer implements Model
{

    private final long bargId;
    private final long userId;
    private final long opponentId;
    /**
     * The amount is an int, unlike the three long ids.
     */
    private final int offerValue;


    public Offer(long bargId, long userId, long opponentId, int offerValue)
    {
        this.bargId = bargId;
        this.userId = userId;
        this.opponentId = opponentId;
        this.offerValue = offerValue;
    }

    public long getOpponentId()
    {
        return opponentId;
    }

    public long getBargId()
    {
        return bargId;
    }

    public int getOfferValue()
    {
        return offerValue;
    }

    public long getUserId()
    {
        return userId;
    }

    @Override
    public String toString()
    {
        return "Offer{" +
                "opponentId=" + opponentId +
                ", userId=" + userId +
                ", bargId=" + bargId +
                ", offerValue=" + offerValue +
                '}';
    }
}
