package com.zalvino.student.api.data.carfeel;

/**
 * 充值套餐：one recharge package offered for coins; its id is the privilege id of the order.
 */
public class RechargeListEntity {

    private long id;
    private String name;
    private int price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
