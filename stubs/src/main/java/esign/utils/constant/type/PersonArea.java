// Stand-in for the esign utils library: the area codes of a legal person.
package esign.utils.constant.type;

public enum PersonArea {
    MAINLAND(0), HONGKONG(1), MACAO(2), TAIWAN(3), FOREIGN(4);

    private final int code;

    PersonArea(int code) {
        this.code = code;
    }

    /** Null for an unknown code. */
    public static PersonArea getPersonArea(int code) {
        for (PersonArea area : values()) {
            if (area.code == code) {
                return area;
            }
        }
        return null;
    }
}
