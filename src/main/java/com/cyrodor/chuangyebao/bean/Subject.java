/*
 * Holds one course subject as public fields. Prices are doubles, start, end and creation times are
 * longs, and paid and is_pay are ints, with counters in a nested NewsCount.
 */
package com.cyrodor.chuangyebao.bean;

public class Subject {
    public int id;
    public int project_id;
    public String name;
    public String logo;
    public int course_num;
    public double original_price;
    public double discounts_price;
    public int sort;
    public long create_time;
    public int state;
    public long start_time;
    public long end_time;
    public String des;
    public String thumb;
    public int paid;
    public int is_pay;

    public NewsCount count;
}
