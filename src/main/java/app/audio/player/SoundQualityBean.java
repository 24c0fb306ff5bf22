/*
 * Immutable value holder for one sound quality entry: a name, an int type, a Class and a code
 * string. All four are set once in the constructor and read back through getters, and toString
 * prints every field for logging.
 */
package app.audio.player;

public class SoundQualityBean {
    private String name;
    private int type;
    private Class saveClass;
    private String code;


    public SoundQualityBean(String name, int type, Class saveClass, String code) {
        this.name = name;
        this.type = type;
        this.saveClass = saveClass;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Class getSaveClass() {
        return saveClass;
    }

    public int getType() {
        return type;
    }

    @Override
    public String   toString() {
        return "SoundQualityBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", saveClass=" + saveClass +

                ", code='" + code + '\'' +
                '}';
    }
}
