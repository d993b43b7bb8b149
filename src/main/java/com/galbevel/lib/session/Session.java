/*
 * An eagerly created singleton holding a name and a raw List, shared across the process through
 * getInstance with plain getters and setters.
 */
package com.galbevel.lib.session;

import java.util.List;

public class Session {

    private static Session instance = new Session();

    private Session() {
        
    }

    public static Session getInstance() {
        return instance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    private List items;
    private String name;
}
