/*
 * Mutable invoice record with a status code and its display name, an amount, an email,
 * identifiers, a date string and a URL, each settable on its own.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 发票记录
 */
public class InvoiceRecordEntity {
    /**
     * status and statusName are set separately, and nothing here keeps the code and the name in
     * step.
     */
    private String status;
    /**
     * Primitive double, so an unset amount reads as 0.0. Binary floating point cannot hold every
     * decimal exactly, so adding 0.1 and 0.2 gives 0.30000000000000004.
     */
    private double amount;
    private String email;
    private String invoiceCode;
    /**
     * The date is an unparsed string, so ordering records by it compares text, not time.
     */
    private String invoiceDt;
    private String invoiceId;
    private String statusName;
    private String url;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceDt() {
        return invoiceDt;
    }

    public void setInvoiceDt(String invoiceDt) {
        this.invoiceDt = invoiceDt;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
