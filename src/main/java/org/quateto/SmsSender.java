package org.quateto;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
  private MessageConnection connection = null;
  private String phoneNumber = null;
  private String messageText = null;

  public final void sendSms(String number, String text)
  {
    this.phoneNumber = number;
    this.messageText = text;
    new Thread(this).start();
  }

  public final void run()
  {
    try {
      // The number is appended as given, with no port.
      this.connection = ((MessageConnection)Connector.open(new StringBuffer().append("sms://").append(this.phoneNumber).toString()));

      TextMessage message = (TextMessage)this.connection.newMessage("text");

      message.setPayloadText(this.messageText);
      this.connection.send(message);
    }
    catch (Exception e) {
    }
    finally
    {
      // The connection is closed and its reference cleared.
      if (this.connection != null) {
        try {
          this.connection.close();
        }
        catch (Exception e) {
        }
        this.connection = null;
      }
    }
  }
}
