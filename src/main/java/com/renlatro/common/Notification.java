/*
 * Holds one in-app notification message, turned into a string and back through Utils. toString
 * returns that same serialised form, and the nested ExtraData carries the optional operation code,
 * button text and link.
 */
package com.renlatro.common;

public class Notification {

    public int Id;
    public int EnabledButtons;
    public Boolean IsConsumed;
    public String Title;
    public String Text;
    public ExtraData Data;
    public long StartDate;
    public long EndDate;

    public String toJson() {
        return Utils.serialize(this);
    }


    public class ExtraData{
        public int Operation;
        public String ButtonText;
        public String URL;
        @Override
        public String toString() {
            return "ExtraData{" +
                    "Operation=" + Operation +
                    ", ButtonText='" + ButtonText + '\'' +
                    ", URL='" + URL + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return toJson();
    }

}
