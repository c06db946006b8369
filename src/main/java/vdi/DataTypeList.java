/*
 * Maps the program's data types to internal and localized display names and back, through one
 * instance that is created on first use. Each entry pairs a DataType constant with an internal
 * name and the Localizer string for that name, fetched once when the entry is built. The
 * constructor sorts four fixed tables: the full set twice (once by internal name, once by
 * localized name), the list types, and the sortable list types. The name getters then copy names
 * out in that sorted order. Lookups between a type and its localized name scan the full table
 * linearly and yield null when nothing matches.
 */
package vdi;

import java.util.Arrays;

import vdm.DataType;

class DataTypeList {

	/**
	 * Shared instance, created on the first call to getDataTypeList and returned by every later
	 * call.
	 */
	private static DataTypeList list_;
	/**
	 * Every known type, built without the localized-sort flag, so the constructor orders it by
	 * internal name; getDataType and getTypeName both search this table.
	 */
	private DataTypeElement_[] allTypes_ = {
		new DataTypeElement_(DataType.kAngleRange,"Angle_Range"),
		new DataTypeElement_(DataType.kBlob,"Blob"),
		new DataTypeElement_(DataType.kBlobList,"BlobList"),
		new DataTypeElement_(DataType.kBoolean,"Boolean"),
		new DataTypeElement_(DataType.kBooleanList,"Boolean_List"),
		new DataTypeElement_(DataType.kCircle,"Circle"),
		new DataTypeElement_(DataType.kColor,"Color"),
		new DataTypeElement_(DataType.kColorList,"Color_List"),
		new DataTypeElement_(DataType.kColorImage,"Color_Image"),
		new DataTypeElement_(DataType.kColorTemplateModel,"Color_Template_Model"),
		new DataTypeElement_(DataType.kContour,"Contour"),
		new DataTypeElement_(DataType.kContourList,"Contour_List"),
		new DataTypeElement_(DataType.kContourModel,"Contour_Model"),
		new DataTypeElement_(DataType.kCorrelationModelList,"Correlation_Model_List"),
		new DataTypeElement_(DataType.kCircleCorrelationModel,"Circle_Correlation_Model"),
		new DataTypeElement_(DataType.kCorrelationModel,"Correlation_Model"),
		new DataTypeElement_(DataType.kDateAndTime,"Date_and_Time"),
		new DataTypeElement_(DataType.kEdgel,"Edgel"),
		new DataTypeElement_(DataType.kEdgelList,"Edgel_List"),
		new DataTypeElement_(DataType.kFontLibrary,"FontLibrary"),
		new DataTypeElement_(DataType.kFontLibraryList,"FontLibraryList"),
		new DataTypeElement_(DataType.kFontData,"FontData"),
		new DataTypeElement_(DataType.kFontDataList,"FontDataList"),
		new DataTypeElement_(DataType.kFontVerificationLibrary,"FontVerificationLibrary"),
		new DataTypeElement_(DataType.kGreyScaleTemplateModel, "GreyScaleTemplateModel"),
		new DataTypeElement_(DataType.kImage,"Image"),
		new DataTypeElement_(DataType.kImageList,"Image_List"),
		new DataTypeElement_(DataType.kColorImageList,"Color_Image_List"),
		new DataTypeElement_(DataType.kInteger,"Integer"),
		new DataTypeElement_(DataType.kIntegerList,"Integer_List"),
		new DataTypeElement_(DataType.kLineSegment,"LineSegment"),
		new DataTypeElement_(DataType.kLineSegmentList,"LineSegmentList"),
		new DataTypeElement_(DataType.kMultiResContourModel,"MultiResContourModel"),
		new DataTypeElement_(DataType.kMultiResContourModelList,"Multi_Res_Contour_Model_List"),
		new DataTypeElement_(DataType.kOrigin,"Origin"),
		new DataTypeElement_(DataType.kOriginList,"OriginList"),
		new DataTypeElement_(DataType.kPatternFindModel,"Pattern_Find_Model"),
		new DataTypeElement_(DataType.kPatternFindModelList,"Pattern_Find_Model_List"),
		new DataTypeElement_(DataType.kPatternSortModelLibrary,"Pattern_Sort_Model_Library"),
		new DataTypeElement_(DataType.kPlane,"Plane"),
		new DataTypeElement_(DataType.kPoint,"Point"),
		new DataTypeElement_(DataType.kPoint3D,"Point_3D"),
		new DataTypeElement_(DataType.kPointList,"PointList"),
		new DataTypeElement_(DataType.kPointList3D,"PointList_3D"),
		new DataTypeElement_(DataType.kPointCloud,"PointCloud"),
		new DataTypeElement_(DataType.kPolygon,"Polygon"),
		new DataTypeElement_(DataType.kPolygonList,"Polygon_List"),
		new DataTypeElement_(DataType.kRange1D,"Range1D"),
		new DataTypeElement_(DataType.kRange1DList,"Range1DList"),
		new DataTypeElement_(DataType.kReal,"Real"),
		new DataTypeElement_(DataType.kRealList,"Real_List"),
		new DataTypeElement_(DataType.kRect,"Rect"),
		new DataTypeElement_(DataType.kRectList,"RectList"),
		new DataTypeElement_(DataType.kRectRange,"Rectangle_Range"),
		new DataTypeElement_(DataType.kRectRangeList,"Rectangle_Range_List"),
		new DataTypeElement_(DataType.kShape,"Shape"),
		new DataTypeElement_(DataType.kShapeList,"ShapeList"),
		new DataTypeElement_(DataType.kSize,"Size"),
		new DataTypeElement_(DataType.kString,"String"),
		new DataTypeElement_(DataType.kStringList,"String_List"),
		new DataTypeElement_(DataType.kTolerance,"Tolerance"),
		new DataTypeElement_(DataType.kToleranceList,"Tolerance_List"),
		new DataTypeElement_(DataType.kVector,"Vector"),
		new DataTypeElement_(DataType.kWideCircularArc,"WideCircularArc"),
		new DataTypeElement_(DataType.kWideLineSegment,"WideLineSegment"),
		new DataTypeElement_(DataType.kWideLineSegmentList,"WideLineSegmentList"),
	};
	/**
	 * Same type and name pairs as allTypes_, but flagged for localized sorting, so this table ends
	 * up ordered by display string; a type added to one table must also be added to the other for
	 * the two name lists to hold the same entries.
	 */
	private DataTypeElement_[] allLocalizedTypes_ = {
		new DataTypeElement_(DataType.kAngleRange,"Angle_Range",true),
		new DataTypeElement_(DataType.kBlob,"Blob",true),
		new DataTypeElement_(DataType.kBlobList,"BlobList",true),
		new DataTypeElement_(DataType.kBoolean,"Boolean",true),
		new DataTypeElement_(DataType.kBooleanList,"Boolean_List",true),
		new DataTypeElement_(DataType.kCircle,"Circle",true),
		new DataTypeElement_(DataType.kColor,"Color",true),
		new DataTypeElement_(DataType.kColorList,"Color_List",true),
		new DataTypeElement_(DataType.kColorImage,"Color_Image",true),
		new DataTypeElement_(DataType.kColorTemplateModel,"Color_Template_Model",true),
		new DataTypeElement_(DataType.kContour,"Contour",true),
		new DataTypeElement_(DataType.kContourList,"Contour_List",true),
		new DataTypeElement_(DataType.kContourModel,"Contour_Model",true),
		new DataTypeElement_(DataType.kCorrelationModelList,"Correlation_Model_List",true),
		new DataTypeElement_(DataType.kCircleCorrelationModel,"Circle_Correlation_Model",true),
		new DataTypeElement_(DataType.kCorrelationModel,"Correlation_Model",true),
		new DataTypeElement_(DataType.kDateAndTime,"Date_and_Time",true),
		new DataTypeElement_(DataType.kEdgel,"Edgel",true),
		new DataTypeElement_(DataType.kEdgelList,"Edgel_List",true),
		new DataTypeElement_(DataType.kFontLibrary,"FontLibrary",true),
		new DataTypeElement_(DataType.kFontLibraryList,"FontLibraryList",true),
		new DataTypeElement_(DataType.kFontData,"FontData",true),
		new DataTypeElement_(DataType.kFontDataList,"FontDataList",true),
		new DataTypeElement_(DataType.kFontVerificationLibrary,"FontVerificationLibrary",true),
		new DataTypeElement_(DataType.kGreyScaleTemplateModel, "GreyScaleTemplateModel",true),
		new DataTypeElement_(DataType.kImage,"Image",true),
		new DataTypeElement_(DataType.kImageList,"Image_List",true),
		new DataTypeElement_(DataType.kColorImageList,"Color_Image_List",true),
		new DataTypeElement_(DataType.kInteger,"Integer",true),
		new DataTypeElement_(DataType.kIntegerList,"Integer_List",true),
		new DataTypeElement_(DataType.kLineSegment,"LineSegment",true),
		new DataTypeElement_(DataType.kLineSegmentList,"LineSegmentList",true),
		new DataTypeElement_(DataType.kMultiResContourModel,"MultiResContourModel",true),
		new DataTypeElement_(DataType.kMultiResContourModelList,"Multi_Res_Contour_Model_List",true),
		new DataTypeElement_(DataType.kOrigin,"Origin",true),
		new DataTypeElement_(DataType.kOriginList,"OriginList",true),
		new DataTypeElement_(DataType.kPatternFindModel,"Pattern_Find_Model",true),
		new DataTypeElement_(DataType.kPatternFindModelList,"Pattern_Find_Model_List",true),
		new DataTypeElement_(DataType.kPatternSortModelLibrary,"Pattern_Sort_Model_Library",true),
		new DataTypeElement_(DataType.kPlane,"Plane",true),
		new DataTypeElement_(DataType.kPoint,"Point",true),
		new DataTypeElement_(DataType.kPoint3D,"Point_3D",true),
		new DataTypeElement_(DataType.kPointList,"PointList",true),
		new DataTypeElement_(DataType.kPointList3D,"PointList_3D",true),
		new DataTypeElement_(DataType.kPointCloud,"PointCloud",true),
		new DataTypeElement_(DataType.kPolygon,"Polygon",true),
		new DataTypeElement_(DataType.kPolygonList,"Polygon_List",true),
		new DataTypeElement_(DataType.kRange1D,"Range1D",true),
		new DataTypeElement_(DataType.kRange1DList,"Range1DList",true),
		new DataTypeElement_(DataType.kReal,"Real",true),
		new DataTypeElement_(DataType.kRealList,"Real_List",true),
		new DataTypeElement_(DataType.kRect,"Rect",true),
		new DataTypeElement_(DataType.kRectList,"RectList",true),
		new DataTypeElement_(DataType.kRectRange,"Rectangle_Range",true),
		new DataTypeElement_(DataType.kRectRangeList,"Rectangle_Range_List",true),
		new DataTypeElement_(DataType.kShape,"Shape",true),
		new DataTypeElement_(DataType.kShapeList,"ShapeList",true),
		new DataTypeElement_(DataType.kSize,"Size",true),
		new DataTypeElement_(DataType.kString,"String",true),
		new DataTypeElement_(DataType.kStringList,"String_List",true),
		new DataTypeElement_(DataType.kTolerance,"Tolerance",true),
		new DataTypeElement_(DataType.kToleranceList,"Tolerance_List",true),
		new DataTypeElement_(DataType.kVector,"Vector",true),
		new DataTypeElement_(DataType.kWideCircularArc,"WideCircularArc",true),
		new DataTypeElement_(DataType.kWideLineSegment,"WideLineSegment",true),
		new DataTypeElement_(DataType.kWideLineSegmentList,"WideLineSegmentList",true),
	};
	/**
	 * Only the list types, each also present in allTypes_, ordered by internal name after
	 * construction.
	 */
	private DataTypeElement_[] listTypes_ = {
		new DataTypeElement_(DataType.kBlobList,"BlobList"),
		new DataTypeElement_(DataType.kBooleanList,"Boolean_List"),
		new DataTypeElement_(DataType.kColorList,"Color_List"),
		new DataTypeElement_(DataType.kContourList,"Contour_List"),
		new DataTypeElement_(DataType.kCorrelationModelList,"Correlation_Model_List"),
		new DataTypeElement_(DataType.kEdgelList,"Edgel_List"),
		new DataTypeElement_(DataType.kFontLibraryList,"FontLibraryList"),
		new DataTypeElement_(DataType.kFontDataList,"FontDataList"),
		new DataTypeElement_(DataType.kImageList,"Image_List"),
		new DataTypeElement_(DataType.kColorImageList,"Color_Image_List"),
		new DataTypeElement_(DataType.kIntegerList,"Integer_List"),
		new DataTypeElement_(DataType.kLineSegmentList,"LineSegmentList"),
		new DataTypeElement_(DataType.kMultiResContourModelList,"Multi_Res_Contour_Model_List"),
		new DataTypeElement_(DataType.kOriginList,"OriginList"),
		new DataTypeElement_(DataType.kPatternFindModelList,"Pattern_Find_Model_List"),
		new DataTypeElement_(DataType.kPointList,"PointList"),
		new DataTypeElement_(DataType.kPointList3D,"PointList_3D"),
		new DataTypeElement_(DataType.kPolygonList,"Polygon_List"),
		new DataTypeElement_(DataType.kRange1DList,"Range1DList"),
		new DataTypeElement_(DataType.kRealList,"Real_List"),
		new DataTypeElement_(DataType.kRectList,"RectList"),
		new DataTypeElement_(DataType.kRectRangeList,"Rectangle_Range_List"),
		new DataTypeElement_(DataType.kShapeList,"ShapeList"),
		new DataTypeElement_(DataType.kStringList,"String_List"),
		new DataTypeElement_(DataType.kToleranceList,"Tolerance_List"),
		new DataTypeElement_(DataType.kWideLineSegmentList,"WideLineSegmentList"),
	};
	/**
	 * List types offered as sortable, ordered by internal name like listTypes_.
	 */
	private DataTypeElement_[] sortableListTypes_ = {
		new DataTypeElement_(DataType.kBlobList,"BlobList"),
		new DataTypeElement_(DataType.kIntegerList,"Integer_List"),
		new DataTypeElement_(DataType.kPointList,"PointList"),
		new DataTypeElement_(DataType.kPointList3D,"PointList_3D"),
		new DataTypeElement_(DataType.kRealList,"Real_List"),
	};

	/**
	 * Private, so instances come only from getDataTypeList.
	 */
	private DataTypeList()
	{
		// Arrays.sort relies on DataTypeElement_.compareTo, and every element within one array
		// shares the same flag, so each array is ordered by a single key. String.compareTo
		// compares code units: 'L' (76) sorts before '_' (95), so PointList precedes Point_3D, and
		// a prefix such as Blob precedes BlobList.
		Arrays.sort(allTypes_);
		// Ordered by the localized strings, so the resulting order can differ from one locale to
		// another.
		Arrays.sort(allLocalizedTypes_);
		Arrays.sort(listTypes_);
		Arrays.sort(sortableListTypes_);
	}

	/**
	 * Builds a new array on each call, so callers may change it without touching the table; the
	 * order is the internal-name order set in the constructor.
	 */
	String[] getAllDataTypeNames()
	{
		String[] typeNames = new String[allTypes_.length];

		for (int i = 0; i < typeNames.length; i++)
			typeNames[i] = allTypes_[i].name_;
		return typeNames;
	}

	/**
	 * Localized names ordered by the localized strings themselves, unlike the list and
	 * sortable-list localized getters.
	 */
	String[] getLocalizedAllDataTypeNames()
	{
		String[] typeNames = new String[allLocalizedTypes_.length];

		for (int i = 0; i < typeNames.length; i++)
			typeNames[i] = allLocalizedTypes_[i].localizedName_;
		return typeNames;
	}

	String[] getListDataTypeNames()
	{
		String[] typeNames = new String[listTypes_.length];

		for (int i = 0; i < typeNames.length; i++)
			typeNames[i] = listTypes_[i].name_;
		return typeNames;
	}

	/**
	 * Returns localized names, but in internal-name order because listTypes_ was sorted with the
	 * flag off; the entry at index i names the same type as getListDataTypeNames()[i].
	 */
	String[] getLocalizedListDataTypeNames()
	{
		String[] typeNames = new String[listTypes_.length];

		for (int i = 0; i < typeNames.length; i++)
			typeNames[i] = listTypes_[i].localizedName_;
		return typeNames;
	}

	String[] getSortableListDataTypeNames()
	{
		String[] typeNames = new String[sortableListTypes_.length];

		for (int i = 0; i < typeNames.length; i++)
			typeNames[i] = sortableListTypes_[i].name_;
		return typeNames;
	}

	/**
	 * As with the list getter, index i here and index i in getSortableListDataTypeNames refer to
	 * the same type, and the order follows the internal names.
	 */
	String[] getLocalizedSortableListDataTypeNames()
	{
		String[] typeNames = new String[sortableListTypes_.length];

		for (int i = 0; i < typeNames.length; i++)
			typeNames[i] = sortableListTypes_[i].localizedName_;
		return typeNames;
	}

	/**
	 * Matches against the localized name, not the internal one, so callers pass the display string
	 * shown to users. The first hit wins, and an unknown or null name leaves the result null.
	 */
	DataType getDataType(String typeName)
	{
		DataType dataType = null;

		for (int i = 0; i < allTypes_.length; i++)
		{
			if (allTypes_[i].localizedName_.equals(typeName))
			{
				dataType = allTypes_[i].type_;
				break;
			}
		}
		return dataType;
	}

	/**
	 * Reverse of getDataType: a linear scan by DataType equality that returns the localized name
	 * of the first match, or null if the type is not in allTypes_.
	 */
	String getTypeName(DataType type)
	{
		String typeName = null;

		for (int i = 0; i < allTypes_.length; i++)
		{
			if (allTypes_[i].type_.equals(type))
			{
				typeName = allTypes_[i].localizedName_;
				break;
			}
		}
		return typeName;
	}

	/**
	 * Builds the tables, and so makes every Localizer lookup, only on the first call; later calls
	 * return the same instance.
	 */
	static DataTypeList getDataTypeList()
	{
		if (list_ == null)
			list_ = new DataTypeList();
		return list_;
	}

	/**
	 * Comparable is used raw, so compareTo receives an Object and casts it only after an
	 * instanceof check.
	 */
	private static class DataTypeElement_ implements Comparable
	{
		public DataType type_;
		public String name_;
		public String localizedName_;
		/**
		 * Picks the sort key in compareTo: true sorts by localized name, false by internal name.
		 */
		public boolean localizedSort_;

		/**
		 * Defaults to sorting by internal name.
		 */
		private DataTypeElement_(DataType type, String name)
		{
			this(type,name,false);
		}

		private DataTypeElement_(DataType type, String name, boolean localizedSort)
		{
			type_ = type;
			name_ = name;
			// Resolved once here and kept, so every later read of this name returns the string
			// Localizer gave at construction time.
			localizedName_ = Localizer.getString(name_);
			localizedSort_ = localizedSort;
		}

		@Override
		public int compareTo(Object object)
		{
			// Anything that is not an element, including null, leaves the result at -1, ordering
			// this element first.
			int result = -1;
			if (object instanceof DataTypeElement_)
			{
				// Only this element's flag chooses the key; each array uses one flag value
				// throughout, so both sides of a comparison are compared by the same key.
				if (localizedSort_)
					result = localizedName_.compareTo(((DataTypeElement_)object).localizedName_);
				else
					result = name_.compareTo(((DataTypeElement_)object).name_);

			}
			return result;
		}
	}
}
