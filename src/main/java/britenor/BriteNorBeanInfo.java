package britenor;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import vdcomm.WTImage;

/**
 * The bean information of the image editor: its properties as introspection finds them, and the
 * image, which setImage(WTImage) sets (it returns whether the image was shown, so introspection
 * alone finds no setter), so that an image can be bound into the editor.
 */
public class BriteNorBeanInfo extends SimpleBeanInfo {

    /** @return the image property with its setter */
    public BeanInfo[] getAdditionalBeanInfo() {
        return new BeanInfo[] {new SimpleBeanInfo() {
            public PropertyDescriptor[] getPropertyDescriptors() {
                try {
                    // Read method only at first; the setter is attached below because setImage
                    // returns a value.
                    PropertyDescriptor image = new PropertyDescriptor("image", BriteNor.class, "getImage", null);
                    image.setWriteMethod(BriteNor.class.getMethod("setImage", WTImage.class));
                    // Marked bound, so bean tools listen for change events on it.
                    image.setBound(true);
                    return new PropertyDescriptor[] {image};
                } catch (Exception e) {
                    // Null lets the Introspector fall back to its own analysis, which finds no
                    // image setter.
                    return null;
                }
            }
        }};
    }
}
