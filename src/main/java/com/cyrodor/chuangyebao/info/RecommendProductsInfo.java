/*
 * Bundles four text values for one recommended product: title, content, investment and degree. All
 * four are Strings with plain getters and setters, so any amounts or ratings kept in the
 * investment and degree fields are stored as text and never parsed or validated here. Every field
 * is null until its setter is called.
 */
package com.cyrodor.chuangyebao.info;

public class RecommendProductsInfo {
    private String recommendProductsTitle;
    private String recommendProductsContent;
    private String recommendProductsInvestment;
    private String recommendProductsDegree;

    public String getRecommendProductsContent() {
        return recommendProductsContent;
    }

    public String getRecommendProductsDegree() {
        return recommendProductsDegree;
    }

    public String getRecommendProductsInvestment() {
        return recommendProductsInvestment;
    }

    public String getRecommendProductsTitle() {
        return recommendProductsTitle;
    }

    public void setRecommendProductsContent(String recommendProductsContent) {
        this.recommendProductsContent = recommendProductsContent;
    }

    public void setRecommendProductsDegree(String recommendProductsDegree) {
        this.recommendProductsDegree = recommendProductsDegree;
    }

    public void setRecommendProductsInvestment(String recommendProductsInvestment) {
        this.recommendProductsInvestment = recommendProductsInvestment;
    }

    public void setRecommendProductsTitle(String recommendProductsTitle) {
        this.recommendProductsTitle = recommendProductsTitle;
    }
}
