/*
 * Read-only model of one fee receipt or demand: it has only getters, so every field is set from
 * outside the shown code, and FeeDetailsResponse carries it as the payload of the fee details
 * call. School, student and payment details are kept as display strings, the money amounts as
 * float, and the fee heads as a list of Fee items.
 */
package com.peltavio.feesModule.models.FeePaymentDetails.response.core;

import java.util.List;

/**
 * A fee receipt or demand for one student, template and month. receiptNumber "NA" means nothing
 * has been paid yet; paidStatus is "Paid", "Unpaid" or "Part Paid".
 */
public class FeeDetailsResponseDetails {

    private String schoolPic;
    private String schoolName;
    private String schoolAddress;
    private String studentName;
    private String classSection;
    private String roll;
    private String transactionPeriod;
    private String admissionNumber;
    private String receiptNumber;
    private String dueDate;
    private String paidOn;
    private String paidStatus;
    private String modeOfPayment;
    private String transactionId;
    private String description;
    /**
     * The amounts are float, so sums made from them can carry small rounding errors; nothing here
     * checks how total, fine, charges and totalToBePaid relate.
     */
    private float total;
    private float paidAmount;
    private float onlinePaymentCharges;
    private float totalToBePaid;
    private float fine;
    /**
     * Stays null when no fee heads were set, so readers must check for null before iterating.
     */
    private List<Fee> fee;
    private boolean canPay;

    public String getSchoolPic() {
        return schoolPic;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getClassSection() {
        return classSection;
    }

    public String getRoll() {
        return roll;
    }

    public String getTransactionPeriod() {
        return transactionPeriod;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getPaidOn() {
        return paidOn;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getDescription() {
        return description;
    }

    public float getTotal() {
        return total;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    public float getOnlinePaymentCharges() {
        return onlinePaymentCharges;
    }

    public float getTotalToBePaid() {
        return totalToBePaid;
    }

    public float getFine() {
        return fine;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this object.
     */
    public List<Fee> getFee() {
        return fee;
    }

    /**
     * Named after the field instead of using a get or is prefix; callers read the flag through
     * canPay().
     */
    public boolean canPay() {
        return canPay;
    }
}
