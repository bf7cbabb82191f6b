public class ImageDisplayer {
    ImageDisplayer(){
    }
}
