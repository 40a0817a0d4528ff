package com.zalderen.sdk.rest;

import android.util.Log;

import com.zalderen.sdk.util.Global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class AddDevice.
 */
public class AddDevice
{
    
    /** The Code. */
    private int Code;
    
    /** The Message. */
    private String Message;
    
    /**
     * Instantiates a new AddDevice.
     */
    public AddDevice()
    {
        // These defaults stay when the request fails, so Code -1 with "failed" means no server
        // answer was parsed.
        Code = -1;
        Message = "failed";
    }
    
    /**
     * Gets the code.
     * 
     * @return the code
     */
    public int getCode()
    {
        return Code;
    }
    
    /**
     * Sets the code.
     * 
     * @param code
     *            the new code
     */
    public void setCode(int code)
    {
        Code = code;
    }
    
    /**
     * Gets the message.
     * 
     * @return the message
     */
    public String getMessage()
    {
        return Message;
    }
    
    /**
     * Sets the message.
     * 
     * @param message
     *            the new message
     */
    public void setMessage(String message)
    {
        Message = message;
    }
    
    /**
     * Adds a device and stores the result code and message.
     * 
     * @param name
     *            the device name
     * @param sn
     *            the serial number
     */
    public void getAddEquipResult(String name, String sn)
    {
        JSONObject param = new JSONObject();
        try
        {
            param.put("DeviceName", name);
            param.put("SerialNumber", sn);
            
            Log.e("rest", "json param " + param.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        String url = Global.getRestServerPath() + "Device.svc/AddDevice";
        RestServer myRestServer = RestServer.getInstance();
        if (!myRestServer.postMethod(url, param.toString()))
        {
            // A failed post leaves Code and Message as they were.
            return;
        }
        else
        {
            String responseStr = myRestServer.getResponse();
            try
            {
                JSONObject ret = new JSONObject(responseStr);
                // Code is set before Message is read, so a response missing only Message updates
                // Code alone.
                this.setCode(ret.getInt("Code"));
                this.setMessage(ret.getString("Message"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
