/*
 * MIDP form built around a single StringItem: the constructor fills it with one product's details,
 * and the command appends the result of sending.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Builds and shows the product's free and charge details; the send command sends the charge
 * message and shows the answer.
 */
public class PackInfoForm extends Form implements CommandListener {
    StringItem infoText = new StringItem("", "");   

    Command sendButton = new Command("发送", Command.ITEM , 1); 

    Product pack ;  

    public PackInfoForm ()
    {
      super("SMSPackDemo");
      append(infoText);
      setCommandListener(this);
      // A failure while building is printed, and the form keeps whatever text it already shows.
      try{ 
          buildPackInfo();  
      }catch(Exception ex){
          ex.printStackTrace();  
      }       
    }


    private void buildPackInfo()
    {      
       StringBuffer info = new StringBuffer();
             
       try { 
         // On failure the method returns before addCommand, so the send command never appears and
         // commandAction never runs with a null pack.
         pack = ProductFactory.create("576","002","01","102","2"); 
       }catch (Exception ex) {
         ex.printStackTrace();
         showInfo(ex.toString());
         return ;
       }
             
       info.append("免费号码:" + pack.freeNumber() + "\n");

       info.append("免费内容:" + pack.freeContent() + "\n");

       info.append("收费号码:" + pack.chargeNumber() + "\n");

       info.append("收费内容:" + pack.chargeContent() + "\n");

       info.append("收费条数:" + pack.chargeCount() + "\n");

       info.append("收费单价:" + pack.chargeUnitPrice() + "\n");

       info.append("收费提示语:" + pack.chargeHint() + "\n\n");
            
       showInfo(info.toString());

       this.addCommand(sendButton);
    }


    public void commandAction(Command c, Displayable d)
    {
       // Every command sends, since c is not checked; the reply is appended to the text already
       // shown.
       showInfo(infoText.getText() + pack.send());
    } 
    /**
     * Sets the text that the form shows.
     */
    private void showInfo( String info )
    {
        infoText.setText(info);
    }
 }
