package com.peltavio.feesModule.models.FeePaymentDetails.response.core;

/**
 * One fee head of a receipt, e.g. "Tuition Fee" 1000.
 */
public class Fee {

    private String name;
    private float amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
