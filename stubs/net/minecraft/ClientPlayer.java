package net.minecraft;

/** Stand-in for the player on this client: a position, a view direction and a chat. */
public class ClientPlayer {
    public final class_634 field_3944;
    private final class_310 client;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public ClientPlayer(class_310 client, class_634 networkHandler) {
        this.client = client;
        this.field_3944 = networkHandler;
    }

    /** Places and turns the player. */
    public void place(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored and every message goes to chat; the game shows overlay
        // messages above the hotbar instead.
        client.showInChat(message.getString());
    }
}
