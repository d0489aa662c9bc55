package com.fentezo.uilibs.dialog;

/**
 * A choice in an option list: the label shown to the user and the value sent for it.
 */
public class Option {
    private String name;
    private String option;

    public Option(String name, String option) {
        this.name = name;
        this.option = option;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }
}
