/*
 * Records one payment: id, status, free flag, amount, pg and time. Plain accessors only; the boxed
 * fields can be null, so amount or free need a check before unboxing.
 */
package io.cyroza.models;

import java.util.Date;

public class Payment {
    private String id;
    private String status;
    private Boolean free;
    /**
     * A Double, so sums in binary floating point can drift; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private Double amount;
    private String pg;
    private Date time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getPg() {
        return pg;
    }

    public void setPg(String pg) {
        this.pg = pg;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
