/*
 * Holds one purchase record. The Builder collects eight values through chained setters that each
 * return the builder, and getPurchaseData copies them into a new PurchaseData through the private
 * constructor. Any field left unset stays 0 or null. The builder stays usable after building, so
 * later setter calls affect only objects built afterwards.
 */
package com.ixdetro.apidemo.data;

/**
 * One in-app purchase for the analytics panel. Built through PurchaseData.Builder; the values are
 * fixed once built.
 */
public class PurchaseData {
    private long amount;
    private String currency;
    private String productId;
    private String purchaseType;
    private String title;
    private String transactionId;
    private String locale;
    private String transactionDate;

    /**
     * Private, so the Builder is the only way to create an instance; each field is copied, so the
     * new object does not follow later builder changes.
     */
    private PurchaseData(Builder builder) {
        this.amount = builder.amount;
        this.currency = builder.currency;
        this.productId = builder.productId;
        this.purchaseType = builder.purchaseType;
        this.title = builder.title;
        this.transactionId = builder.transactionId;
        this.locale = builder.locale;
        this.transactionDate = builder.transactionDate;
    }

    public static class Builder {
        private long amount;
        private String currency;
        private String productId;
        private String purchaseType;
        private String title;
        private String transactionId;
        private String locale;
        private String transactionDate;

        public Builder() {
        }

        /**
         * Price in micros, as the store reports it.
         */
        public Builder setAmount(long amount) {
            // No check is made: 0, negative or any other long is stored as given.
            this.amount = amount;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        /**
         * Purchase time in seconds.
         */
        public Builder setTransactionDate(String transactionDate) {
            // Kept as the string given; nothing here parses or checks it.
            this.transactionDate = transactionDate;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values; two calls with no setter
         * call between them give separate objects with equal fields.
         */
        public PurchaseData getPurchaseData() {
            return new PurchaseData(this);
        }
    }
}
