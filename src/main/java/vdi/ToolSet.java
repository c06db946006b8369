/*
 * Keeps, per vision device, the tool types the program can resolve and the subset it offers to the
 * user. initializeToolSet asks the device's task manager which tool ids it supports and builds a
 * macro table by reflectively creating the class named in each matching allTools_ row. It then
 * derives the offered list by dropping deprecated tools and applying the device license level, and
 * stores both arrays per device in a weak map. addCompositeTools later extends the offered list
 * with composite tasks from library programs, and getTypeOf maps a device tool back to its type
 * through the macro table or the fixed raw table. Lookups return null until initializeToolSet has
 * run for that device.
 */
package vdi;

import common.ConsoleUtils;

import framework.NotGettableException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.WeakHashMap;

import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.ToolClassInfo;

import vdm.ErrorTypeHolder;
import vdm.ToolSupportType;

/**
 * All state is static and keyed by device, so the class is never instantiated. Every public or
 * package entry point except initializeToolSet first checks the map and quietly does nothing or
 * returns null for a device it has not seen.
 */
public class ToolSet
{
	/**
	 * Holds each device's tool tables. Because the map is weak on its keys, an entry disappears
	 * once the VisionDevice1 is no longer reachable elsewhere, while remove drops it explicitly.
	 * Keys are matched by the device's equals and hashCode.
	 */
	static private WeakHashMap<VisionDevice1, SupportedTools_> map_ = new WeakHashMap<VisionDevice1, SupportedTools_>();
	/**
	 * Raw-flavor lookup table, indexed by vdm tool type value and shared by all devices. Static
	 * fields initialize in textual order, so this runs before allTools_ exists and initRawTools
	 * must not read that table.
	 */
	static private ToolType[] rawTools_ = initRawTools();
	
	// Required field order: full class name, display name, path to large image, path to small image, tooltip text
	// The row index is the vdm tool type id; rows with an empty class name are skipped.
	private static final String[][] allTools_ =
		{
				{"vdi.MultiDataTool2$ToolType", "Multiple Data Instance", "images/multiData.png"       , "images/multiData1.png"              , Localizer.getString("Group_Toolbox_Tip") },
				{"vdi.ToolType"               , "Average Filter"        , "images/AvgFilter_deprecated.png"        , "images/AvgFilter_deprecated.png"               , Localizer.getString("Average_Filter_Toolbox_Tip") },
				{"vdi.ToolType"               , "Average Gradient"      , "images/AvgGradient_deprecated.png"      , "images/AvgGradient_deprecated.png"             , Localizer.getString("Average_Gradient_Toolbox_Tip") },
				{"vdi.ToolType"               , "Average Intensity"     , "images/AvgIntensity_deprecated.png"     , "images/AvgIntensity_deprecated.png"            , Localizer.getString("Average_Intensity_Feature_Toolbox_Tip") },
				{"vdi.ToolType"               , "Blob Filter"           , "images/BlobFilter.png"        , "images/BlobFilter.png"                         , Localizer.getString("Blob_Filter_Toolbox_Tip") },
				{"vdi.ToolType"               , "Blob"                  , "images/Blob_deprecated.png"             , "images/Blob_deprecated.png"                    , Localizer.getString("Blob_Locating_Toolbox_Tip") },
				{"vdi.BranchTool1$ToolType"           , "Branch"                , "images/Branch.png"            , "images/Branch.png"                             , Localizer.getString("Branch_Toolbox_Tip") },
				{"vdi.ToolType"               , "Break"                 , "images/Break.png"             , "images/Break.png"                              , Localizer.getString("Break_Toolbox_Tip") },
				{"vdi.BASICTool1$ToolType"            , "Basic"                 , "images/Basic.png"             , "images/Basic.png"                              , Localizer.getString("Basic_Toolbox_Tip") },
				{"vdi.CallTaskTool1$ToolType"            , "Call Task"                 , "images/CallTask.png"             , "images/CallTask.png"                              , Localizer.getString("Call_Task_Toolbox_Tip") },
				{"vdi.ToolType"               , "Camera Trigger"        , "images/CameraTrigger.png"     , "images/CameraTrigger.png"                      , Localizer.getString("Camera_Trigger_Toolbox_Tip") },
				{"vdi.ToolType"               , "Clip ROI"              , "images/ClipROI.png"           , "images/ClipROI.png"                            , Localizer.getString("Clip_ROI_Toolbox_Tip") },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{"vdi.ToolType"               , "Contrast"              , "images/Contrast_deprecated.png"        , "images/Contrast_deprecated.png"                , Localizer.getString("Contrast_Feature_Toolbox_Tip") },
				{"vdi.CountedLoopTool1$ToolType"      , "Counted Loop"          , "images/CountedLoop.png"       , "images/CountedLoop.png"                        , Localizer.getString("Counted_Loop_Toolbox_Tip") },
				{"vdi.DataTool1$ToolType"             , "Data Instance"         , "images/DataInstance.png"      , "images/DataInstance.png"                       , Localizer.getString("Data_Instance_Toolbox_Tip") },
				{"vdi.ToolType"               , "Discrete Input"        , "images/DiscreteInput.png"     , "images/DiscreteInput.png"                      , Localizer.getString("Discrete_Input_Toolbox_Tip") },
				{"vdi.ToolType"               , "Discrete Output"       , "images/DiscreteOutput.png"    , "images/DiscreteOutput.png"                     , Localizer.getString("Discrete_Output_Toolbox_Tip") },
				{"vdi.ToolType"               , "Edge Point Find"       , "images/EdgePointFind.png"     , "images/EdgePointFind.png"                      , Localizer.getString("Edge_Point_Find_Toolbox_Tip") },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{"vdi.ListLoopTool1$ToolType"         , "List Loop"             , "images/ForEachLoop.png"       , "images/ForEachLoop.png"                        , Localizer.getString("List_Loop_Toolbox_Tip") },
				{"vdi.ToolType"               , "Gaussian Filter"       , "images/GaussianFilter_deprecated.png"   , "images/GaussianFilter_deprecated.png"          , Localizer.getString("Gaussian_Filter_Toolbox_Tip") },
				{"vdi.ToolType"               , "Image Sampling"        , "images/ImageSampling.png"     , "images/ImageSampling.png"                      , Localizer.getString("Image_Sampling_Toolbox_Tip") },
				{"vdi.ToolType"               , "Lead Statistics"       , "images/LeadStats.png"         , "images/LeadStats.png"                          , Localizer.getString("Lead_Statistics_Toolbox_Tip") },
				{"vdi.ToolType"               , "Linear Regression"     , "images/LinearRegression.png"  , "images/LinearRegression.png"                   , Localizer.getString("Linear_Regression_Toolbox_Tip") },
				{"vdi.ToolType"               , "Vision Program Load"      , "images/LoadVP.png"            , "images/LoadVP.png"                             , Localizer.getString("Load_Vision_Program_Toolbox_Tip") },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{"vdi.ToolType"               , "Median Filter"         , "images/MedianFilter_deprecated.png"     , "images/MedianFilter_deprecated.png"            , Localizer.getString("Median_Filter_Toolbox_Tip") },
				{"vdi.ToolType"               , "Midpoint"              , "images/Midpoint.png"          , "images/Midpoint.png"                           , Localizer.getString("Midpoint_Toolbox_Tip") },
				{"vdi.ToolType"               , "Morphology Close"      , "images/MorphClose_deprecated.png"       , "images/MorphClose_deprecated.png"              , Localizer.getString("Morphology_Close_Toolbox_Tip") },
				{"vdi.ToolType"               , "Morphology Dilate"     , "images/MorphDilate_deprecated.png"      , "images/MorphDilate_deprecated.png"             , Localizer.getString("Morphology_Dilate_Toolbox_Tip") },
				{"vdi.ToolType"               , "Morphology Erode"      , "images/MorphErode_deprecated.png"       , "images/MorphErode_deprecated.png"              , Localizer.getString("Morphology_Erode_Toolbox_Tip") },
				{"vdi.ToolType"               , "Morphology Open"       , "images/MorphOpen_deprecated.png"        , "images/MorphOpen_deprecated.png"               , Localizer.getString("Morphology_Open_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Point to Line Measurement"    , "images/PointToLineMeas.png"   , "images/PointToLineMeas.png"      , Localizer.getString("Point_to_Line_Measurement_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Point to Point Measurement"    , "images/PointToPointMeas.png"  , "images/PointToPointMeas.png"     , Localizer.getString("Point_to_Point_Measurement_Toolbox_Tip") },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{"vdi.ToolType"               , "Subpixel Edge Extractor" , "images/SubPixelEdgeExtr_deprecated.png" , "images/SubPixelEdgeExtr_deprecated.png"     , Localizer.getString("Subpixel_Edge_Extractor_Toolbox_Tip") },
				{"vdi.Task1$ToolType"                 , "Task"                  , "images/Task.png"              , "images/Task.png"                               , "" },
				{"vdi.ToolType"               , "Vision Program Unload"    , "images/UnloadVP.png"          , "images/UnloadVP.png"                           , Localizer.getString("Unload_Vision_Program_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Contour Pattern Find"   , "images/ContourPatternFind_deprecated.png"  , "images/ContourPatternFind_deprecated.png" , Localizer.getString("Contour_Pattern_Find_Toolbox_Tip") },
				{"vdi.ToolType"               , "Wide Edge Point Find"   , "images/WideEdgePointFind_deprecated.png"  , "images/WideEdgePointFind_deprecated.png",   Localizer.getString("Wide_Edge_Point_Find_Toolbox_Tip") },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{"vdi.TrainableTool1$ToolType"        , "Correlation Pattern Find", "images/CorrelPatternFind_deprecated.png" , "images/CorrelPatternFind_deprecated.png" , Localizer.getString("Correlation_Pattern_Find_Toolbox_Tip") },
				{"vdi.ToolType"               , "Multiple Point to Point Measurements", "images/MultiPointToPointMeas.png" , "images/MultiPointToPointMeas.png" , Localizer.getString("Multiple_Point_to_Point_Measurements_Toolbox_Tip") },
				{"vdi.ToolType"               , "Serial Port Out"        , "images/SerialPort.png"        , "images/SerialPort.png"                                                    , Localizer.getString("Serial_Port_Out_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "OCR"                   , "images/OCR_deprecated.png"              , "images/OCR_deprecated.png"                     , Localizer.getString("OCR_Toolbox_Tip") },
				{"vdi.ToolType"               , "Delay"                 , "images/Delay.png"             , "images/Delay.png"                              , Localizer.getString("Delay_Toolbox_Tip") },
				{"vdi.ToolType"               , "Online"                , "images/Online.png"            , "images/Online.png"                             , Localizer.getString("Online_Toolbox_Tip") },
				{"vdi.ToolType"               , "Offline"               , "images/Offline.png"           , "images/Offline.png"                            , Localizer.getString("Offline_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Greyscale Template"    , "images/GreyScaleTemplate_deprecated.png", "images/GreyScaleTemplate_deprecated.png" , Localizer.getString("Greyscale_Template_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Origin"                , "images/ThreePointLocate_deprecated.png" , "images/ThreePointLocate_deprecated.png" , Localizer.getString("Origin_Toolbox_Tip") },
				{"vdi.ToolType"               , "Contrast - Multiple ROI"                    , "images/MultROIContrast.png"      , "images/MultROIContrast.png"                    , Localizer.getString("Contrast_Multiple_ROI_Flaw_Toolbox_Tip") },
				{"vdi.ToolType"               , "TCP/IP Out"            , "images/TCP_IP.png"              , "images/TCP_IP.png"                     , Localizer.getString("TCP/IP_Out_Toolbox_Tip") },
				{"vdi.ToolType"               , "Grid Statistics"       , "images/GridStats.png"         , "images/GridStats.png"                          , Localizer.getString("Grid_Statistics_Toolbox_Tip") },
				{"vdi.ToolType"               , "Vision Program Save"      , "images/SaveAsVP.png"          , "images/SaveAsVP.png"                           , Localizer.getString("Save_Vision_Program_Toolbox_Tip") },
				{"vdi.ToolType"      , "Circle Edge Refinement"      , "images/CircleEdgeRefine_deprecated.png"      , "images/CircleEdgeRefine_deprecated.png"     , Localizer.getString("Circle_Edge_Refinement_Toolbox_Tip") },  
				{"vdi.MultiBranchTool$ToolType" , "Multiple Branch"         , "images/MultiBranch.png"            , "images/MultiBranch.png"                     , Localizer.getString("Multiple_Branch_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "OCR"                   , "images/OCR_deprecated.png"              , "images/OCR_deprecated.png"                     , Localizer.getString("OCR_Toolbox_Tip") },
				{"vdi.ToolType"               , "Average Filter"        , "images/AvgFilter.png"        , "images/AvgFilter.png"                         , Localizer.getString("Average_Filter_Toolbox_Tip") },
				{"vdi.ToolType"               , "Average Gradient"      , "images/AvgGradient_deprecated.png"      , "images/AvgGradient_deprecated.png"             , Localizer.getString("Average_Gradient_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Average Intensity"     , "images/AvgIntensity.png"     , "images/AvgIntensity.png"            , Localizer.getString("Average_Intensity_Feature_Toolbox_Tip") },
				{"vdi.ToolType"               , "Blob"                  , "images/Blob.png"             , "images/Blob.png"                    , Localizer.getString("Blob_Locating_Toolbox_Tip") },
				{"vdi.ToolType"               , "Contrast"              , "images/Contrast.png"         , "images/Contrast.png"                , Localizer.getString("Contrast_Feature_Toolbox_Tip") },
				{"vdi.ToolType"               , "Gaussian Filter"       , "images/GaussianFilter.png"   , "images/GaussianFilter.png"          , Localizer.getString("Gaussian_Filter_Toolbox_Tip") },
				{"vdi.ToolType"               , "Median Filter"         , "images/MedianFilter.png"     , "images/MedianFilter.png"            , Localizer.getString("Median_Filter_Toolbox_Tip") },
				{"vdi.ToolType"               , "Morphology Close"      , "images/MorphClose.png"       , "images/MorphClose.png"              , Localizer.getString("Morphology_Close_Toolbox_Tip") },
				{"vdi.ToolType"               , "Morphology Dilate"     , "images/MorphDilate.png"      , "images/MorphDilate.png"             , Localizer.getString("Morphology_Dilate_Toolbox_Tip") },
				{"vdi.ToolType"               , "Morphology Erode"      , "images/MorphErode.png"       , "images/MorphErode.png"              , Localizer.getString("Morphology_Erode_Toolbox_Tip") },
				{"vdi.ToolType"               , "Morphology Open"       , "images/MorphOpen.png"        , "images/MorphOpen.png"               , Localizer.getString("Morphology_Open_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Contour Pattern Find"   , "images/ContourPatternFind_deprecated.png"  , "images/ContourPatternFind_deprecated.png" , Localizer.getString("Contour_Pattern_Find_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Greyscale Template"    , "images/GreyScaleTemplate_deprecated.png", "images/GreyScaleTemplate_deprecated.png" , Localizer.getString("Greyscale_Template_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Correlation Pattern Find", "images/CorrelPatternFind_deprecated.png" , "images/CorrelPatternFind_deprecated.png" , Localizer.getString("Correlation_Pattern_Find_Toolbox_Tip") },
				{"vdi.ToolType"               , "Wide Edge Point Find"   , "images/WideEdgePointFind.png"        , "images/WideEdgePointFind.png",   Localizer.getString("Wide_Edge_Point_Find_Toolbox_Tip") },
				{"vdi.ListSorterTool1$ToolType" , "List Sorter"            , "images/ListSorter.png"       , "images/ListSorter.png"                     , Localizer.getString("List_Sorter_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Origin"                , "images/ThreePointLocate_deprecated.png" , "images/ThreePointLocate_deprecated.png" , Localizer.getString("Origin_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Line Gauge Dual ROI"   , "images/TwoRoiLineGauge.png" , "images/TwoRoiLineGauge.png" , Localizer.getString("Line_Gauge_Dual_ROI_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Line Gauge"    , "images/OneRoiLineGauge.png" , "images/OneRoiLineGauge.png" , Localizer.getString("Line_Gauge_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Line Gauge Datum Line"   , "images/OneRoiDatumLineGauge.png" , "images/OneRoiDatumLineGauge.png" , Localizer.getString("Line_Gauge_Datum_Line_Toolbox_Tip") },
				{"vdi.ToolType"               , "Device Settings"    , "images/SystemSettings.png"        , "images/SystemSettings.png",   Localizer.getString("Device_Settings_Toolbox_Tip") },
				{"vdi.ToolType"                   , "Image Stitching with Origins"          , "images/ImageStitching.png"    , "images/ImageStitching.png"            , Localizer.getString("Image_Stitching_with_Origins_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"            , "OCR"                   , "images/OCR_deprecated.png"              , "images/OCR.png"                                , Localizer.getString("OCR_Toolbox_Tip") },
				{"vdi.ToolType"               , "Average Gradient"      , "images/AvgGradient.png"      , "images/AvgGradient.png"             , Localizer.getString("Average_Gradient_Toolbox_Tip") },
				{"vdi.ToolType"                   , "Image Stitching with Points"          , "images/ImageStitchingPoints.png"    , "images/ImageStitchingPoints.png"            , Localizer.getString("Image_Stitching_with_Points_Toolbox_Tip") },
				{"vdi.ToolType"                   , "Event Scheduler"          , "images/EventScheduler.png"    , "images/EventScheduler.png"            , Localizer.getString("Event_Scheduler_Toolbox_Tip") },
				{""                           , ""                      , ""                             , ""                                              , Localizer.getString("Data_Matrix_Toolbox_Tip") },
				{"vdi.ToolType"                   , "Undistort Image"          , "images/UndistortImage.png"    , "images/UndistortImage.png"            , Localizer.getString("Undistort_Image_Toolbox_Tip") },
				{"vdi.ToolType"                   , "Deslant Image"          , "images/Deslant.png"    , "images/Deslant.png"                                , Localizer.getString("Deslant_Image_Toolbox_Tip") },
				{"vdi.MultiDataTool1$ToolType"  , "Multiple Data Instance"   , "images/multiData1.png"       , "images/multiData1.png"              , Localizer.getString("Group_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Greyscale Template"    , "images/GreyScaleTemplate.png", "images/GreyScaleTemplate.png" , Localizer.getString("Greyscale_Template_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Circular Pattern Find"    , "images/Circle1dPatternFind.png", "images/Circle1dPatternFind.png" , Localizer.getString("Circular_Pattern_Find_Toolbox_Tip") },
				{"vdi.ToolType"               , "X-Y Projection"          , "images/XYProjection.png" , "images/XYProjection.png", Localizer.getString("X-Y_Projection_Toolbox_Tip") },
				{""                        , ""          , ""     , ""               , "" },
				{"vdi.ToolType"               , "Line Profile"            , "images/LineProfile.png" , "images/LineProfile.png", Localizer.getString("Line_Profile_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Point Match"            , "images/PointMatch.png" , "images/PointMatch.png", Localizer.getString("Point_Match_Toolbox_Tip") },
				{"vdi.ToolType"               , "Unwrap"                  , "images/Unwrap.png" , "images/Unwrap.png", Localizer.getString("Unwrap_Toolbox_Tip") },
				{"vdi.ToolType"               , "Spot Find"             , "images/SpotFind.png" , "images/SpotFind.png", Localizer.getString("Spot_Find_Toolbox_Tip") },
				{"vdi.EthernetIPDataTool$ToolType"       , "EtherNet/IP Data"               , "images/EthernetIPData.png" , "images/EthernetIPData.png", Localizer.getString("EtherNet/IP_Data_Toolbox_Tip") },
				{"vdi.EthernetIPMessageTool$ToolType"       , "EtherNet/IP Message"               , "images/EthernetIPMessage.png" , "images/EthernetIPMessage.png", 	Localizer.getString("EtherNet/IP_Message_Toolbox_Tip")  },
				{"vdi.EthernetIPReadAssemblyTool$ToolType", "EtherNet/IP Read Assembly"          , "images/EthernetIPReadAssembly.png" , "images/EthernetIPReadAssembly.png", Localizer.getString("EtherNet/IP_Read_Assembly_Toolbox_Tip") },
				{"vdi.EthernetIPWriteAssemblyTool$ToolType"       , "EtherNet/IP Write Assembly"               , "images/EthernetIPWriteAssembly.png" , "images/EthernetIPWriteAssembly.png", Localizer.getString("EtherNet/IP_Write_Assembly_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Change Image Calibration", "images/ChangeImageCalibration.png" , "images/ChangeImageCalibration.png", Localizer.getString("Change_Image_Calibration_Toolbox_Tip") },
				{"vdi.ToolType"      , "Circle Edge Refinement"      , "images/CircleEdgeRefine.png"      , "images/CircleEdgeRefine.png"     , Localizer.getString("Circle_Edge_Refinement_Toolbox_Tip") },
				{"vdi.ToolType"               , "Peak Valley Find"      , "images/PeakValley.png" , "images/PeakValley.png", Localizer.getString("Peak_Valley_Find_Toolbox_Tip") },
				{"vdi.ToolType"               , "Multiple Image Stitch"      , "images/MultiStitch.png" , "images/MultiStitch.png", Localizer.getString("Multiple_Image_Stitch_Toolbox_Tip") },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{"vdi.TrainableTool1$ToolType"        , "Color Checker"          , "images/ColorChecker.png"        , "images/ColorChecker.png"              , Localizer.getString("Color_Checker_Toolbox_Tip") },
				{"vdi.RetrainTool$ToolType"           , "Train"                   , "images/Retrain.png"  , "images/Retrain.png"                , Localizer.getString("Train_Toolbox_Tip") },
				{"vdi.ToolType"               , "Polygon Smoothing"      , "images/PolygonSmoothing.png", "images/PolygonSmoothing.png", Localizer.getString("Polygon_Smoothing_Toolbox_Tip") },
				{"vdi.ToolType"               , "Bump Find"      , "images/BumpFind_deprecated.png", "images/BumpFind_deprecated.png", Localizer.getString("Bump_Find_Toolbox_Tip") },
				{"vdi.ToolType"               , "Extreme Difference"      , "images/ExtremeDifference.png", "images/ExtremeDifference.png", Localizer.getString("Extreme_Difference_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Light Leveling"      , "images/LightLeveling.png", "images/LightLeveling.png", Localizer.getString("Light_Leveling_Toolbox_Tip") },
				{"vdi.ToolType"               , "Linear Morphology Open"      , "images/LinearMorphOpen.png", "images/LinearMorphOpen.png", Localizer.getString("Linear_Morphology_Open_Toolbox_Tip") },
				{"vdi.ToolType"               , "Linear Morphology Close"      , "images/LinearMorphClose.png", "images/LinearMorphClose.png", Localizer.getString("Linear_Morphology_Close_Toolbox_Tip") },
				{"vdi.ToolType"               , "Color Image Sampling"      , "images/ColorImageSampling.png", "images/ColorImageSampling.png", Localizer.getString("Color_Image_Sampling_Toolbox_Tip") },
				{"vdi.ToolType"               , "Edge Enhancement"      , "images/EdgeEnhancement.png", "images/EdgeEnhancement.png", Localizer.getString("Edge_Enhancement_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Color Blob"                    , "images/ColorBlob.png"             , "images/ColorBlob.png"                    , Localizer.getString("Color_Blob_Feature_Toolbox_Tip") },
				{"vdi.ToolType"               , "Image Subtraction"                    , "images/ImageSubtraction_deprecated.png"             , "images/ImageSubtraction_deprecated.png"                    , "" },
				{"vdi.ToolType"               , "Bump Find"                    , "images/BumpFind.png"             , "images/BumpFind.png"                    , Localizer.getString("Bump_Find_Toolbox_Tip") },
				{"vdi.ToolType"               , "Subpixel Edge Extractor" , "images/SubPixelEdgeExtr.png" , "images/SubPixelEdgeExtr.png"     , Localizer.getString("Subpixel_Edge_Extractor_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Correlation Pattern Find", "images/CorrelPatternFind_deprecated.png" , "images/CorrelPatternFind_deprecated.png" , Localizer.getString("Correlation_Pattern_Find_Toolbox_Tip") },
				{"vdi.ToolType"               , "Data Matrix"                  , "images/DataMatrixII_deprecated.png" , "images/DataMatrixII_deprecated.png", Localizer.getString("Data_Matrix_Toolbox_Tip") },
				{"vdi.ToolType"               , "Pixel Fill"                   , "images/PixelFill.png"             , "images/PixelFill.png"                    , Localizer.getString("Pixel_Fill_Toolbox_Tip") },
				{"vdi.ToolType"               , "Data Matrix"                  , "images/DataMatrixII_deprecated.png"            , "images/DataMatrixII_deprecated.png"            , Localizer.getString("Data_Matrix_Toolbox_Tip") },
				{"vdi.PassFailTool$ToolType"            , "Pass Fail"                    , "images/PassFail.png"       , "images/PassFail.png"        , Localizer.getString("Pass_Fail_Toolbox_Tip") },
				{"vdi.ToolType"               , "Binary Image Filter"          , "images/BinaryImageFilter.png"       , "images/BinaryImageFilter.png"        , Localizer.getString("Binary_Image_Filter_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Character Contour Match"          , "images/CharacterContourMatch.png"       , "images/CharacterContourMatch.png", Localizer.getString("Character_Contour_Match_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Contour Pattern Find"   , "images/ContourPatternFind_deprecated.png"  , "images/ContourPatternFind_deprecated.png" , Localizer.getString("Contour_Pattern_Find_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Line Find"        , "images/LineFinder.png"         , "images/LineFinder.png"         , Localizer.getString("Line_Find_Locating_Toolbox_Tip") },
				{"vdi.ResetableTool1$ToolType"        , "Counter"      ,  "images/Counter.png"    , "images/Counter.png"    , Localizer.getString("Counter_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Color Template"                   , "images/ColorTemplate.png"       , "images/ColorTemplate.png"       , "" },
				{"vdi.TrainableTool1$ToolType"        , "Adaptive Template"                   , "images/AdaptiveTemplate.png"       , "images/AdaptiveTemplate.png"       , Localizer.getString("Adaptive_Template_Toolbox_Tip") },
				{"vdi.ResetTool$ToolType"               , "Reset"                           ,  "images/Reset.png"   , "images/Reset.png"     ,   Localizer.getString("Reset_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Circle Gauge"    , "images/CircleGauge.png" , "images/CircleGauge.png", Localizer.getString("Circle_Gauge_Toolbox_Tip") },
				{"vdi.ToolType"               , "Barcode"          , "images/Barcode_deprecated.png"              , "images/Barcode_deprecated.png"        , Localizer.getString("Barcode_Toolbox_Tip") },
				{"vdi.ToolType"               , "Image Math"          , "images/ImageMath.png"              , "images/ImageMath.png"        , Localizer.getString("Image_Math_Toolbox_Tip") },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{""                           , ""                      , ""                             , ""                                              , "" },
				{"vdi.ToolType"               , "New Image"          , "images/NewImage.png"              , "images/NewImage.png"        , Localizer.getString("New_Image_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Origin"          , "images/ThreePointLocate.png"              , "images/ThreePointLocate.png"        , Localizer.getString("Origin_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Barcode"          , "images/Barcode_deprecated.png"              , "images/Barcode_deprecated.png"        , Localizer.getString("Barcode_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"        , "Pinpoint Pattern Find"             , "images/PinpointPatternFind.png" , "images/PinpointPatternFind.png", Localizer.getString("Correlation_Pattern_Find_Toolbox_Tip") },
				{"vdi.ImpactWaitForMessageTool$ToolType"     , "IMPACT Wait For Message"             , "images/ImpactWaitForMessage.png" , "images/ImpactWaitForMessage.png", Localizer.getString("Wait_For_Message_Toolbox_Tip")},
				{"vdi.ImpactSendMessageTool$ToolType"     , "IMPACT Send Message"             , "images/ImpactSendMessage.png" , "images/ImpactSendMessage.png", Localizer.getString("Send_Message_Toolbox_Tip")},
				{"vdi.ToolType"               , "Angle"        , "images/AngleTool.png" , "images/AngleTool.png", Localizer.getString("Angle_Toolbox_Tip") },
				{"vdi.ResetableTrainableTool$ToolType"        , "Code Reader"        , "images/VLCode.png" , "images/VLCode.png", Localizer.getString("CodeRead_Toolbox_Tip") },
				{"vdi.ToolType"               , "Color Pixel Fill"      , "images/ColorPixelFill.png",  "images/ColorPixelFill.png", Localizer.getString("Color_Pixel_Fill_Toolbox_Tip") },
				{"vdi.PatternSortingTool$ToolType"        , "Pattern Sorting"      , "images/PatternSorting.png",  "images/PatternSorting.png", Localizer.getString("Pattern_Sorting_Toolbox_Tip") },				
				{"vdi.ToolType"               , "CAD"      , "images/CAD.png",  "images/CAD.png", Localizer.getString("CAD_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"               , "Shape Find"      , "images/ShapeFind.png",  "images/ShapeFind.png", Localizer.getString("Shape_Find_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"               , "Plane Fitting 3D"              , "images/PlaneFitting3D.png"        , "images/PlaneFitting3D.png"           , Localizer.getString("Plane_Fitting_3D_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"               , "Region to Plane Measurements 3D"      , "images/RegionToPlaneMeas3D.png"        , "images/RegionToPlaneMeas3D.png"         , Localizer.getString("Region_to_Plane_Measurement_3D_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"               , "Stereo Camera Setup"           , "images/StereoCameraSetup.png"        , "images/StereoCameraSetup.png"           , Localizer.getString("Stereo_Camera_Setup_Toolbox_Tip") },
				{"vdi.ResetableTool1$ToolType"               , "Image Archiving"           , "images/ArchiveImage.png"        , "images/ArchiveImage.png"           , Localizer.getString("Archive_Image_Toolbox_Tip") },
				{"vdi.ToolType"                   , "Color Image Stitching"          , "images/ColorImageStitching.png"    , "images/ColorImageStitching.png"            , Localizer.getString("Image_Stitching_with_Origins_Toolbox_Tip") },
				{"vdi.MELSECWriteTool$ToolType"               , "MC Write"           , "images/MELSECWrite.png"        , "images/MELSECWrite.png"           , Localizer.getString("MC_Write") },
				{"vdi.MELSECReadTool$ToolType"                , "MC Read"           , "images/MELSECRead.png"        , "images/MELSECRead.png"           , Localizer.getString("MC_Read") },
				{"vdi.SwitchTool$ToolType"                , "Switch"         , "images/Switch.png"        , "images/Switch.png"           , Localizer.getString("Switch_Toolbox_Tip") },
				{"vdi.OcrTool3$ToolType"                     , "OCR3"                   , "images/OCR.png"                              , "images/OCR.png"                           , Localizer.getString("OCR_Toolbox_Tip") },
				{"vdi.StringBuilderTool$ToolType"           , "String Builder"             , "images/StringBuilder.png", "images/StringBuilder.png", Localizer.getString("String_Builder_Toolbox_Tip") },
				{"vdi.ProfinetIOReadTool$ToolType"                , "ProfinetIO Read"           , "images/ProfinetIO_Read.png"  , "images/ProfinetIO_Read.png"          , Localizer.getString("ProfinetIO_Read_Toolbox_Tip")     },
				{"vdi.ProfinetIOWriteTool$ToolType"               , "ProfinetIO Write"           , "images/ProfinetIO_Write.png" , "images/ProfinetIO_Write.png"         , Localizer.getString("ProfinetIO_Write_Toolbox_Tip")  },
				{"vdi.ToolType"                ,"Green Red Spot"   , "images/GreenRedSpot.png",  "images/GreenRedSpot.png", Localizer.getString("Green_Red_Spot_Toolbox_Tip") },
				{"vdi.ToolType"                ,"Dimensioner"   , "images/Dimensioner.png",  "images/Dimensioner.png", Localizer.getString("Dimensioner_Toolbox_Tip") },
				{"vdi.ToolType"                ,"Project To 3D"   , "images/ProjectTo3D.png",  "images/ProjectTo3D.png", Localizer.getString("Project_To_3D_Toolbox_Tip") },
				{"vdi.TrainableTool1$ToolType"                ,"Virtual Camera 3D"   , "images/VirtualCamera3D.png",  "images/VirtualCamera3D.png", Localizer.getString("Virtual_Camera_3D_Toolbox_Tip") },
		};
	
	/**
	 * Builds the table used by getTypeOf for tools whose stored flavor is 1. Only slot 0 is
	 * filled, so a raw-flavor tool whose type value is anything other than 0 resolves to null.
	 */
	private static ToolType[] initRawTools()
	{
		// The fixed size 173 bounds the type values getTypeOf can look up in this table: a value
		// of 173 or more throws ArrayIndexOutOfBoundsException rather than returning null.
		ToolType[] rawTools = new ToolType[173];
		
		// Group (aggregate tool)
		int index = 0;
		// Slot 0 gets the aggregate tool type. The same Group constructor arguments are used again
		// in initAvailableTools, but that call creates a separate instance for the offered list.
		rawTools[index++] = new GroupTool.ToolType(
				"Group",
				"images/Group.png",
				vdm.ToolType.kAggregateTool,
				Localizer.getString("Group_Toolbox_Tip"));

		// Unfilled slots stay null, which getTypeOf treats as "no type" and returns directly
		// without calling getSubType.
		return rawTools;	
	}	
	
	/**
	 * Pairs the two per-device tables so initializeToolSet can store them under one map entry.
	 * setAvailableTools replaces the available array in place, while the macro array is fixed for
	 * the life of the entry.
	 */
	private static class SupportedTools_
	{
		/**
		 * Indexed by vdm tool type value, with the same length and order as allTools_. A slot is
		 * null when the row's class name is empty, the device does not report the tool as
		 * supported or deprecated, or construction failed.
		 */
		ToolType[] macroTools_;
		/**
		 * The tools offered to the user. It starts as the filtered macro tools plus any license
		 * extras and may be replaced wholesale by addCompositeTools.
		 */
		ToolType[] availableTools_;
		
		/**
		 * Stores the given arrays by reference, so later changes to their elements by callers are
		 * seen through the map.
		 */
		SupportedTools_(ToolType[] macroTools, ToolType[] availableTools)
		{
			macroTools_ = macroTools;
			availableTools_ = availableTools;
		}
	}

	/**
	 * Must run before any other lookup for the device. Calling it again rebuilds both tables from
	 * scratch, which also discards any composite tools added by addCompositeTools, so that method
	 * has to be called again afterwards.
	 */
	static void initializeToolSet(VisionDevice1 visionDevice)
	{        
		// The entry is removed first so a rebuild that throws, for example from
		// VDIException.checkAndThrow inside initMacroTools, leaves the device with no tables
		// instead of stale ones.
		if (map_.containsKey(visionDevice))
			map_.remove(visionDevice);

		// The macro table must be built first because initAvailableTools filters this array; it
		// does not consult allTools_ itself.
		ToolType[] macroTools = initMacroTools(visionDevice);
		ToolType[] availableTools = initAvailableTools(visionDevice, macroTools);
		SupportedTools_ tools = new SupportedTools_(macroTools, availableTools);
		// Only reached when both builds succeed, so a stored entry always has non-null arrays.
		map_.put(visionDevice, tools);
	}
	
	/**
	 * Drops the device's tables at once instead of waiting for the weak key to be collected;
	 * afterwards every lookup for the device returns null until it is initialized again.
	 */
	static void remove(VisionDevice1 visionDevice)
	{
		map_.remove(visionDevice);
	}
	
	/**
	 * Appends the composite-tool types of every library program in the given references to the
	 * device's offered list. The new list starts from the current available array, not from the
	 * one built at initialization, so each call adds to whatever earlier calls added; running it
	 * twice with the same references lists those composite types twice.
	 */
	static void addCompositeTools(
			VisionDevice1 visionDevice, 
			VisionProgram1.Reference[] visionProgramReferences)
	{
		// A device that was never initialized, or has been removed, is left untouched, so no entry
		// is created here.
		if (!map_.containsKey(visionDevice))
			return;

		ArrayList<ToolType> availableToolList = new ArrayList<ToolType>();
		// Copies into a growable list because the stored array has a fixed size and new entries
		// must be appended.
		availableToolList.addAll( Arrays.asList(getAvailableTools(visionDevice)) );
		
		for (int i=0; i<visionProgramReferences.length; ++i)
		{
			// Each reference must resolve to a program here; nothing guards against a null result.
			VisionProgram1 visionProgram = visionProgramReferences[i].getVisionProgram();
			// Only library programs contribute; tasks in ordinary programs are never offered as
			// tools.
			if (visionProgram.isLibrary())
			{
				Task1.Reference[] taskReferences = visionProgram.getTaskReferences();
				for (int j=0; j<taskReferences.length; ++j)
				{
					Task1 task = taskReferences[j].getTask();
					// Only tasks marked as composite tools are added. Other tasks in a library are
					// skipped.
					if (task.isCompositeTool())
					{
						// A task whose composite type cannot be obtained is skipped after its
						// stack trace is printed, so one bad task does not stop the rest from
						// being added.
						try {
							availableToolList.add(task.getCompositeToolType());
						} catch (NotGettableException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// The array is sized exactly to the list, so toArray fills and returns this same array.
		ToolType[] availableTools = new ToolType[availableToolList.size()];
		availableTools = availableToolList.toArray(availableTools);
		// Replaces the stored array in one assignment. Callers that fetched the old array through
		// getAvailableTools keep seeing the old contents.
		setAvailableTools(visionDevice, availableTools);
	}
	
	/**
	 * Returns the stored array itself, not a copy, or null when the device has no entry. A caller
	 * writing into the array changes what every later caller sees.
	 */
	public static ToolType[] getAvailableTools(VisionDevice1 visionDevice)
	{
		SupportedTools_ tools = map_.get(visionDevice);
		if ( null != tools )
			return tools.availableTools_;
		else
			return null;
	}
	
	/**
	 * Silently ignored for a device without an entry, so it never creates one; addCompositeTools
	 * relies on its own earlier check for the same condition.
	 */
	private static void setAvailableTools(VisionDevice1 visionDevice, ToolType[] availableTools)
	{
		SupportedTools_ tools = map_.get(visionDevice);
		if ( null != tools )
			tools.availableTools_ = availableTools;
	}	

	/**
	 * Resolves a device tool to its ToolType. The tool's class info gives the type value, used as
	 * an index, and the per-tool "toolFlavor" chunk picks the table. For example, a tool reporting
	 * type 21 with flavor 0 gets macroTools_[21], the Data Instance row, when the device supported
	 * it; the same tool with flavor 1 hits rawTools_[21], which is null, so null is returned.
	 */
	static ToolType getTypeOf(VisionDevice1 visionDevice, Tool vdcommTool)
	{
        if (!map_.containsKey(visionDevice))
            return null;

		SupportedTools_ tools = map_.get(visionDevice);
		// Collects any error from the getToolInfo call below so checkAndThrow can turn it into a
		// VDIException.
		ErrorTypeHolder eth = new ErrorTypeHolder();
        ToolType type = null;
        
		ToolClassInfo toolClassInfo = vdcommTool.getToolInfo(eth);
		// Throws before the index is used, so a failed info query never reaches the table lookup.
		VDIException.checkAndThrow(visionDevice, eth);
        // Neither table is bounds-checked against this value; a type value beyond the chosen
        // array's length throws ArrayIndexOutOfBoundsException instead of returning null.
        int index = toolClassInfo.getType().value();
        
		// 0 = macro tool, 1 = raw tool
		int toolFlavor = visionDevice.readUserIntegerChunk(vdcommTool, "toolFlavor", 0);
		// Any flavor other than 0 or 1 is treated as unknown and gives null without consulting
		// either table.
		switch( toolFlavor )
		{
		case 0:
			// May be null when the device did not report this id as supported or deprecated, or
			// when its allTools_ row is empty.
			type = tools.macroTools_[index];
			break;
			
		case 1:
			// Raw lookups share one table across all devices, unlike the macro lookups above.
			type = rawTools_[index]; 
			break;
			
		default:
			return null;
		}
		
		// Give subtypes chance to identify
		if (null != type)
			type = type.getSubType(visionDevice, vdcommTool);

        // Null here means the device is unknown, the flavor is unrecognized, or the table slot is
        // empty; otherwise it is whatever getSubType returned for the found type.
        return type;
    }

	/**
	 * Unlike getTypeOf, this always uses the macro table and never calls getSubType. The result is
	 * null for an unknown device or an empty slot, and an out-of-range type value throws.
	 */
	static ToolType getToolTypeFromVdmToolType(VisionDevice1 visionDevice, vdm.ToolType vdmToolType)
	{
        if (!map_.containsKey(visionDevice))
            return null;

		SupportedTools_ tools = map_.get(visionDevice);
        return tools.macroTools_[vdmToolType.value()];
    }

	/**
	 * Builds one slot per allTools_ row. Each row whose id the device reports as supported or
	 * deprecated is filled by creating the named class with (display name, large image path, type
	 * id from the row index, tooltip). Deprecated tools are included here so existing tools in
	 * programs still resolve, and initAvailableTools keeps them out of the offered list.
	 */
	private static ToolType[] initMacroTools(VisionDevice1 visionDevice)
	{
		// Sized by allTools_, not by the device's report, so the row index, the array index and
		// the vdm type value all match.
		ToolType[] macroTools = new ToolType[allTools_.length];
		// The constructor signature every row class must accept. When a class has several
		// constructors, one with exactly these parameter types is searched for.
		Class[] argClasses = {String.class, String.class, vdm.ToolType.class, String.class};
        ErrorTypeHolder eh = new ErrorTypeHolder();
        TaskManager taskMgr = visionDevice.getTaskManager();
        // The device's answer is indexed by the same type value, so tools[i] describes the tool in
        // allTools_ row i.
        ToolClassInfo[] tools = taskMgr.getAvailableTools(eh);
        
        // Any error from the query aborts the whole build by throwing, leaving initializeToolSet
        // without a stored entry.
        VDIException.checkAndThrow(visionDevice, eh);
        
		// Stops at the shorter of the two arrays, so rows beyond what the device reports stay
		// null, and reported ids beyond allTools_ are ignored.
		for (int i=0; 
			 i<macroTools.length && i<tools.length;
			 ++i)
		{
			// Empty rows mark type ids that have no class here; their slots stay null even if the
			// device reports them as supported.
			if( allTools_[i][0].isEmpty() )
				continue;
			
            ToolSupportType type = tools[i].getToolSupportType();
            // Any other support type leaves the slot null, so getTypeOf and
            // getToolTypeFromVdmToolType return null for that id on this device.
            if (type == ToolSupportType.kToolSupported ||
                type == ToolSupportType.kToolDeprecated)
            {
			    try
			    {
				    // Row names use the binary form with "$" for nested classes, which
				    // Class.forName requires; the dotted source form would fail to load.
				    Class<?> myClass = Class.forName(allTools_[i][0]);
				    // Only public constructors are returned, so a row class whose matching
				    // constructor is not public is never found here.
				    Constructor[] constructors =  myClass.getConstructors();
				    
				    // With exactly one constructor it is called directly without checking its
				    // parameter types. If that signature differs, newInstance throws and the catch
				    // below leaves the slot null.
				    if (constructors.length == 1)
				    {
						// For example, row 21 is created with "Data Instance",
						// "images/DataInstance.png", vdm.ToolType.from_int(21) and its tooltip.
						macroTools[i] = (ToolType)constructors[0].newInstance(
							allTools_[i][1], allTools_[i][2], vdm.ToolType.from_int(i), allTools_[i][4]);
				    }
				    else
				    {
					    // With several constructors, the first one whose parameter types equal
					    // argClasses exactly is used. DataTool1.ToolType, for instance, is also
					    // built in initAvailableTools with an extra boolean argument, so it
					    // depends on this search.
					    for (int c = 0; c<constructors.length; ++c)
					    {
						    // We're looking for a constructor whose parameters can be
						    //  explicity listed in argClasses 
						    boolean matching = true;
						    Class[] paramClasses = constructors[c].getParameterTypes();
						    // A different parameter count cannot match, so the per-parameter check
						    // only runs on four-parameter constructors.
						    if (paramClasses.length == argClasses.length)							
						    {														
							    for (int p=0; p<paramClasses.length; ++p)
							    {							
								    // Uses exact class equality, so a constructor declared with a
								    // supertype such as Object or CharSequence does not count as a
								    // match.
								    if (!paramClasses[p].equals(argClasses[p]))
								    {
									    matching = false;
									    break;
								    }
							    }
						    }
						    else
							    matching = false;

						    // When no constructor matches, the loop ends without assigning and the
						    // slot stays null with nothing printed.
						    if (matching)
						    {
							    macroTools[i] = (ToolType)constructors[c].newInstance(
								    allTools_[i][1], allTools_[i][2], vdm.ToolType.from_int(i), allTools_[i][4]);
							    // Stops at the first match, so the order getConstructors returns
							    // them in decides between equally matching constructors.
							    break;
						    }
					    }
				    }								
			    }
			    catch (Exception e)
			    {
				    // A missing class or a failed construction only prints the exception text; the
				    // slot stays null and the remaining rows are still built.
				    System.out.println(e.toString());
			    }
            }
		}

		// Callers can rely on the array length equalling allTools_.length, but not on any slot
		// being non-null.
		return macroTools;
	}
	
	/**
	 * Derives the offered list from the macro table. Non-null entries that the device does not
	 * report as deprecated are kept in index order, with type id 21 also dropped under the lite
	 * license. Under the full license, Group, Data Set and Data Transfer types are appended at the
	 * end.
	 */
	private static ToolType[] initAvailableTools(
		VisionDevice1 visionDevice,
		ToolType[] macroTools)
	{
		// The license level decides both the lite-only exclusion in the loop and whether the extra
		// tool types are appended after it.
		int deviceLicenseLevel = ConsoleUtils.getInstance().getDeviceLicenseLevel(visionDevice.getVisionDeviceManager());
		
		ArrayList<ToolType> availableToolList = new ArrayList<ToolType>();
		
        ErrorTypeHolder eh = new ErrorTypeHolder();
        TaskManager taskMgr = visionDevice.getTaskManager();
        // Queried again rather than passed in from initMacroTools; both calls are expected to
        // return the same list, since entries are looked up by the ids used there.
        ToolClassInfo[] tools = taskMgr.getAvailableTools(eh);
        
        // A failed query throws here, after the macro table was already built, so
        // initializeToolSet stores nothing for the device.
        VDIException.checkAndThrow(visionDevice, eh);
        
		// Walking in index order keeps the offered list sorted by type id, with any license extras
		// after it.
		for (int i=0; i<macroTools.length; ++i)
		{
			// Null slots are unsupported, empty or failed rows from initMacroTools and are never
			// offered.
			if (macroTools[i] != null)
			{
				// Deprecated tools are not offered
				if (deviceLicenseLevel == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)
				{
					// The type id was set from the allTools_ row index in initMacroTools, so it
					// also indexes the device report. Id 21 is the Data Instance row, which the
					// existing comment marks as excluded for lite devices.
					if (macroTools[i].getTypeId().intValue() != 21   // the lite license excludes the data instance tool
						&& tools[macroTools[i].getTypeId().intValue()].getToolSupportType() != ToolSupportType.kToolDeprecated)
					{
						availableToolList.add(macroTools[i]);
					}
				}
				else
				{
					// Any license level other than lite, including the full level, keeps every
					// non-deprecated tool, including id 21.
					if (tools[macroTools[i].getTypeId().intValue()].getToolSupportType() != ToolSupportType.kToolDeprecated)
					{
						availableToolList.add(macroTools[i]);
					}
				}
			}
		}
		
		// adjust available tool list according to device license level
		if (deviceLicenseLevel == ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL)
		{
			// add the group and data tools to the available tool list
			availableToolList.add(new GroupTool.ToolType(					
					"Group",
					"images/Group.png",
					vdm.ToolType.kAggregateTool,
					Localizer.getString("Group_Toolbox_Tip")));			
			
			// Built with kDataTool and a true flag, the same type id as Data Transfer below, so
			// several offered entries can share one vdm type while getToolTypeFromVdmToolType
			// returns only the macro table entry.
			availableToolList.add(new DataTool1.ToolType(					
					"Data Set",
					"images/DataSet.png",
					vdm.ToolType.kDataTool,
					true,
					Localizer.getString("Data_Set_Toolbox_Tip")));			
			
			// Also uses kDataTool. Since this and Data Set exist only in this list, getTypeOf
			// never returns them directly, only through getSubType of the type it found.
			availableToolList.add(new DataTransferTool.ToolType(					
					"Data Transfer",
					"images/dataTransfer.png",
					vdm.ToolType.kDataTool,
					Localizer.getString("Data_Transfer_Toolbox_Tip")));						
		}
		
		ToolType[] availableTools = new ToolType[availableToolList.size()];
		availableTools = availableToolList.toArray(availableTools);
		// The array is stored as-is by initializeToolSet and may later be replaced by
		// addCompositeTools.
		return availableTools;
	}
}
