/*
 * Holds a rating for one bargain: an action type and six byte scores. Instances are built through
 * the nested Builder because the constructor is package-private, and there are no setters, so the
 * values are fixed once built.
 */
package com.telredor.android.model;

public class Rate {
    /**
     * Action taken on a rating prompt. getValue gives each constant's lowercase string, for
     * example LATER gives "later".
     */
    public enum Type {
        CANCEL("cancel"),
        RATE("rate"),
        LATER("later");

        private String mValue;

        Type(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    private long bargainId;
    private Type type;
    private byte rate0;
    private byte rate1;
    private byte rate2;
    private byte rate3;
    private byte rate4;
    private byte rate5;

    /**
     * Package-private, so code outside this package creates instances only through Builder.build.
     */
    Rate(long bargainId, Type type, byte rate0, byte rate1, byte rate2, byte rate3, byte rate4, byte rate5) {
        this.bargainId = bargainId;
        this.type = type;
        this.rate0 = rate0;
        this.rate1 = rate1;
        this.rate2 = rate2;
        this.rate3 = rate3;
        this.rate4 = rate4;
        this.rate5 = rate5;
    }

    /**
     * Collects values through chained setters that each return the same builder. Values never set
     * keep Java defaults: bargain id 0, type null and every score 0.
     */
    public static class Builder {
        private long bargainId;
        private Type type;
        private byte rate0;
        private byte rate1;
        private byte rate2;
        private byte rate3;
        private byte rate4;
        private byte rate5;

        public Builder setBargainId(long bargainId) {
            this.bargainId = bargainId;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setRate0(byte rate0) {
            this.rate0 = rate0;
            return this;
        }

        public Builder setRate1(byte rate1) {
            this.rate1 = rate1;
            return this;
        }

        public Builder setRate2(byte rate2) {
            this.rate2 = rate2;
            return this;
        }

        public Builder setRate3(byte rate3) {
            this.rate3 = rate3;
            return this;
        }

        public Builder setRate4(byte rate4) {
            this.rate4 = rate4;
            return this;
        }

        public Builder setRate5(byte rate5) {
            this.rate5 = rate5;
            return this;
        }

        /**
         * Copies the builder's current values into a new Rate. Calling it again after more setter
         * calls gives a separate instance and leaves earlier ones unchanged.
         */
        public Rate build() {
            return new Rate(bargainId, type, rate0, rate1, rate2, rate3, rate4, rate5);
        }
    }

    public long getBargainId() {
        return bargainId;
    }

    public Type getType() {
        return type;
    }

    public byte getRate0() {
        return rate0;
    }

    public byte getRate1() {
        return rate1;
    }

    public byte getRate2() {
        return rate2;
    }

    public byte getRate3() {
        return rate3;
    }

    public byte getRate4() {
        return rate4;
    }

    public byte getRate5() {
        return rate5;
    }
}
