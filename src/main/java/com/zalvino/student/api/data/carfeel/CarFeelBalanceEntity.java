package com.zalvino.student.api.data.carfeel;

import java.util.List;

/**
 * 账户余额（车感）：the balance slots of the user's account. Slot types 301, 311 and 321 are coins
 * (象币), 303 reward medals.
 */
public class CarFeelBalanceEntity {

    private List<SlotsBean> slots;

    public List<SlotsBean> getSlots() {
        return slots;
    }

    public void setSlots(List<SlotsBean> slots) {
        this.slots = slots;
    }

    /**
     * One balance slot: its type and amount.
     */
    public static class SlotsBean {
        private int type;
        private int balance;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }
    }
}
