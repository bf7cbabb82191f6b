/**
 * Holds an integer index together with a TitleData, set by the constructor and exposed through
 * getters.
 */
public class IndexTitleData {
    int index;
    TitleData titleData;
    IndexTitleData(int _index, TitleData _titleData){
	index = _index;
	titleData = _titleData;
    }
    public int getIndex(){
	return index;
    }
    public TitleData getTitleData(){
	return titleData;
    }
}
