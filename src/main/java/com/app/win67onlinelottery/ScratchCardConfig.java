/*
 * Holds one scratch card type's settings: a card type string fixed at construction, plus a map
 * from integer keys to symbol strings and a list of integer prize entries. Both collections start
 * empty and can be replaced through the setters. The getters return the live collections, so
 * callers can fill them in place.
 */
package com.app.win67onlinelottery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScratchCardConfig {
    private String cardType;
    private Map<Integer, String> symbolMapping;
    private List<Integer> prizeDistribution;

    public ScratchCardConfig(String cardType) {
        this.cardType = cardType;
        this.symbolMapping = new HashMap<>();
        this.prizeDistribution = new ArrayList<>();
    }

    public Map<Integer, String> getSymbolMapping() {
        return symbolMapping;
    }

    public void setSymbolMapping(Map<Integer, String> symbolMapping) {
        this.symbolMapping = symbolMapping;
    }

    public List<Integer> getPrizeDistribution() {
        return prizeDistribution;
    }

    public void setPrizeDistribution(List<Integer> prizeDistribution) {
        this.prizeDistribution = prizeDistribution;
    }

    public String getCardType() {
        return cardType;
    }
}
