/*
 * Kinds of push notification, each tied to the integer code the server sends; codes 14, 18, 21 and
 * 25 have no constant.
 */
package com.telredor.android.model.pushes;

import androidx.annotation.Nullable;

public enum PushType {
    INCOMING_MESSAGE(1),
    NEW_COMMENT(2),
    FRIEND_UPDATED_PROFILE(3),
    FRIEND_UPDATED_IMAGE(4),
    BARGAIN_NEW_MESSAGE(5),
    BARGAIN_PRICE_REQUEST(6),
    BARGAIN_NEW_PRICE(7),
    BARGAIN_FINISHED_SUCCESSFULLY(8),
    BARGAIN_FINISHED_UNSUCCESSFULLY(9),
    BARGAIN_BUYER_UPDATED_ITEM_COUNT(10),
    BARGAIN_OFFER_ACCEPTED_AUTOMATICALLY(11),
    BARGAIN_UPDATED_LIMIT_OF_OFFERS(12),
    FRIEND_CREATED_NEW_PRODUCT(13),
    STREAM_COMMENT(15),
    PARTNER_SHARE_POST_WITH_ME(16),
    NEW_STREAM_FROM_FRIEND(17),
    PARTNER_INVITATION(19),
    PARTNER_INVITATION_ACCEPTED(20),
    USER_FOLLOWED_ME(22),
    RATE_ANOTHER_USER(23),
    NOT_USE_APP_TO_LONG(24),
    INSTANT(26),
    DAILY_AND_WEEKLY(27);

    private int value;

    private PushType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Nullable
    public static PushType getByValue(int value) {
        for(PushType pushType : values()) {
            if(pushType.value == value) {
                return pushType;
            }
        }
        return null;
    }

    public boolean isRelatedToBargains() {
        // True for codes 5 through 12, from BARGAIN_NEW_MESSAGE up to but not including
        // FRIEND_CREATED_NEW_PRODUCT, so it depends on those two constants keeping their codes.
        return this.value >= BARGAIN_NEW_MESSAGE.value && this.value < FRIEND_CREATED_NEW_PRODUCT.value;
    }
}
