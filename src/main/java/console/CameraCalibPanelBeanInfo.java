/*
 * Describes fifteen CameraCalibPanel properties to bean introspection, each pairing a property
 * name with the label shown on a property sheet. getPropertyDescriptors builds every descriptor
 * against the stored bean class and returns them as one array. If any property cannot be resolved,
 * the error is displayed and null is returned instead of a partial array.
 */
package console;

import common.ConsoleUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo class for the CameraCalibPanel class. This tells a BeanBox how to use the CameraCalibPanel
 * Bean to generate a display property-sheet.
 */
public class CameraCalibPanelBeanInfo extends SimpleBeanInfo {
  /**
   * The class every descriptor below is resolved against; transient, so it is left out when this
   * object is serialized.
   */
  private transient Class beanClass_ = CameraCalibPanel.class;

  /**
   * Returns the property descriptors for this bean.
   *
   * @return  A  <code>PropertyDescriptor</code> array.
   */
  public PropertyDescriptor[] getPropertyDescriptors(){
    PropertyDescriptor[] pds = null;

    try {

      // Each constructor looks for accessors by capitalizing the name: "targetPitch" needs
      // getTargetPitch (or isTargetPitch) and setTargetPitch. If either is absent,
      // IntrospectionException is thrown and no later descriptor is built.
      PropertyDescriptor pdsPitch = new PropertyDescriptor("targetPitch", beanClass_);
      pdsPitch.setDisplayName(new String("Target Pitch"));
      PropertyDescriptor pdsPatt = new PropertyDescriptor("patternType", beanClass_);
      pdsPatt.setDisplayName(new String("Pattern Type"));
      PropertyDescriptor pdsCols = new PropertyDescriptor("boardCols", beanClass_);
      pdsCols.setDisplayName(new String("Checkerboard Cols"));
      PropertyDescriptor pdsRows = new PropertyDescriptor("boardRows", beanClass_);
      pdsRows.setDisplayName(new String("Checkerboard Rows"));
      PropertyDescriptor pdsCalib = new PropertyDescriptor("calibWithTarget", beanClass_);
      pdsCalib.setDisplayName(new String("Calibrate With Target"));
      PropertyDescriptor pdsCalibMode = new PropertyDescriptor("calibrationMode", beanClass_);
      pdsCalibMode.setDisplayName(new String("Calibration Mode"));
      PropertyDescriptor pdsClear = new PropertyDescriptor("clearLensDistortion", beanClass_);
      pdsClear.setDisplayName(new String("Clear Lens Distortion"));
      PropertyDescriptor pdsImage = new PropertyDescriptor("imagePath", beanClass_);
      pdsImage.setDisplayName(new String("Load Image Path"));
      PropertyDescriptor pdsPolyROI = new PropertyDescriptor("polygonPointsROI", beanClass_);
      pdsPolyROI.setDisplayName(new String("Polygon Points ROI"));
      PropertyDescriptor pdsRWPoints = new PropertyDescriptor("realWorldPoints", beanClass_);
      pdsRWPoints.setDisplayName(new String("Real World Points"));
      PropertyDescriptor pdsPixelLineROI = new PropertyDescriptor("pixelLineROI", beanClass_);
      pdsPixelLineROI.setDisplayName(new String("Pixel Line ROI"));
      PropertyDescriptor pdsPixelLength = new PropertyDescriptor("realWorldPixelLength", beanClass_);
      pdsPixelLength.setDisplayName(new String("Real World Pixel Length"));
      PropertyDescriptor pdsTimeStamp = new PropertyDescriptor("backupTimeStamp", beanClass_);
      pdsTimeStamp.setDisplayName(new String("Backup With Time Stamp"));
      PropertyDescriptor pdsOrdinal = new PropertyDescriptor("setupOrdinal", beanClass_);
      pdsOrdinal.setDisplayName(new String("Setup Ordinal"));

      PropertyDescriptor pdsEnteredPoints = new PropertyDescriptor("enteredPoints", beanClass_);
      pdsEnteredPoints.setDisplayName(new String("Entered Points"));

      // Array order sets the listing order on the sheet, which differs from construction order:
      // Calibration Mode comes after Load Image Path, not after Calibrate With Target.
      pds = new PropertyDescriptor[]{  pdsPitch, pdsPatt, pdsCols, pdsRows, pdsCalib, pdsClear, pdsImage, pdsCalibMode, pdsPolyROI, pdsRWPoints,     pdsPixelLineROI, pdsPixelLength, pdsTimeStamp, pdsOrdinal, pdsEnteredPoints};

    } catch (IntrospectionException ex) {
      // Under the BeanInfo convention, a null result tells introspection to fall back to automatic
      // analysis of the class.
      ConsoleUtils.viewError(ex, "Camera Calibration Panel Exception");
      pds = null;
    }

    return pds;
  }
}
