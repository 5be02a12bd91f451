// Stand-in for the esign utils library: the seal colours, sent on the wire by name.
package esign.utils.constant.type;

public enum Color {
    RED("red"), BLUE("blue"), BLACK("black");

    private final String color;

    Color(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
