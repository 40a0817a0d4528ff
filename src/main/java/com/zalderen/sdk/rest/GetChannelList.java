package com.zalderen.sdk.rest;

import android.util.Log;

import com.zalderen.sdk.util.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class GetChannelList.
 */
public class GetChannelList
{
    /** The Constant TAG. */
    public static String TAG = "GetChannelList";

    /**
     * The Class GetChannelListResult.
     */
    public static class GetChannelListResult
    {
        
        /** The Total. */
        private int Total;
        
        /** The Channel id. */
        private int ChannelId;
        
        /** The Channel name. */
        private String ChannelName;
        
        /** The Channel number. */
        private int ChannelNumber;
        
        /** The Is enable. */
        private int IsEnable;
        
        /** The Device id. */
        private int DeviceId;
        
        /** The Device name. */
        private String DeviceName;
        
        /** The Is authorize. */
        private int IsAuthorize;
        
        /** The Is favorite. */
        private int IsFavorite = 0;
        
        /** The Is playback. */
        private int IsPlayback;
        
        /** The Is real video. */
        private int IsRealVideo;
        
        /** The Resource group id. */
        private int ResourceGroupId;
        
        /** The Resource group name. */
        private String ResourceGroupName;
        
        /** The Image path. */
        private String ImagePath;
        
        /** The Code. */
        private int Code = -1;
        
        /** The Message. */
        private String Message = "";
        
        /**
         * Gets the total.
         * 
         * @return the total
         */
        public int getTotal()
        {
            return Total;
        }
        
        /**
         * Sets the total.
         * 
         * @param total
         *            the new total
         */
        public void setTotal(int total)
        {
            Total = total;
        }
        
        /**
         * Gets the channel id.
         * 
         * @return the channel id
         */
        public int getChannelId()
        {
            return ChannelId;
        }
        
        /**
         * Sets the channel id.
         * 
         * @param channelId
         *            the new channel id
         */
        public void setChannelId(int channelId)
        {
            ChannelId = channelId;
        }
        
        /**
         * Gets the channel name.
         * 
         * @return the channel name
         */
        public String getChannelName()
        {
            return ChannelName;
        }
        
        /**
         * Sets the channel name.
         * 
         * @param channelName
         *            the new channel name
         */
        public void setChannelName(String channelName)
        {
            ChannelName = channelName;
        }
        
        /**
         * Gets the channel number.
         * 
         * @return the channel number
         */
        public int getChannelNumber()
        {
            return ChannelNumber;
        }
        
        /**
         * Sets the channel number.
         * 
         * @param channelNumber
         *            the new channel number
         */
        public void setChannelNumber(int channelNumber)
        {
            ChannelNumber = channelNumber;
        }
        
        /**
         * Gets the checks if is enable.
         * 
         * @return the checks if is enable
         */
        public int getIsEnable()
        {
            return IsEnable;
        }
        
        /**
         * Sets the checks if is enable.
         * 
         * @param isEnable
         *            the new checks if is enable
         */
        public void setIsEnable(int isEnable)
        {
            IsEnable = isEnable;
        }
        
        /**
         * Gets the device id.
         * 
         * @return the device id
         */
        public int getDeviceId()
        {
            return DeviceId;
        }
        
        /**
         * Sets the device id.
         * 
         * @param deviceId
         *            the new device id
         */
        public void setDeviceId(int deviceId)
        {
            DeviceId = deviceId;
        }
        
        /**
         * Gets the device name.
         * 
         * @return the device name
         */
        public String getDeviceName()
        {
            return DeviceName;
        }
        
        /**
         * Sets the device name.
         * 
         * @param devicename
         *            the new device name
         */
        public void setDeviceName(String devicename)
        {
            DeviceName = devicename;
        }
        
        /**
         * Gets the checks if is authorize.
         * 
         * @return the checks if is authorize
         */
        public int getIsAuthorize()
        {
            return IsAuthorize;
        }
        
        /**
         * Sets the checks if is authorize.
         * 
         * @param isAuthorize
         *            the new checks if is authorize
         */
        public void setIsAuthorize(int isAuthorize)
        {
            IsAuthorize = isAuthorize;
        }
        
        /**
         * Gets the checks if is favorite.
         * 
         * @return the checks if is favorite
         */
        public int getIsFavorite()
        {
            return IsFavorite;
        }
        
        /**
         * Sets the checks if is favorite.
         * 
         * @param isFavorite
         *            the new checks if is favorite
         */
        public void setIsFavorite(int isFavorite)
        {
            IsFavorite = isFavorite;
        }
        
        /**
         * Gets the checks if is playback.
         * 
         * @return the checks if is playback
         */
        public int getIsPlayback()
        {
            return IsPlayback;
        }
        
        /**
         * Sets the checks if is playback.
         * 
         * @param isPlayback
         *            the new checks if is playback
         */
        public void setIsPlayback(int isPlayback)
        {
            IsPlayback = isPlayback;
        }
        
        /**
         * Gets the checks if is real video.
         * 
         * @return the checks if is real video
         */
        public int getIsRealVideo()
        {
            return IsRealVideo;
        }
        
        /**
         * Sets the checks if is real video.
         * 
         * @param isRealVideo
         *            the new checks if is real video
         */
        public void setIsRealVideo(int isRealVideo)
        {
            IsRealVideo = isRealVideo;
        }
        
        /**
         * Gets the resource group id.
         * 
         * @return the resource group id
         */
        public int getResourceGroupId()
        {
            return ResourceGroupId;
        }
        
        /**
         * Sets the resource group id.
         * 
         * @param resourceGroupId
         *            the new resource group id
         */
        public void setResourceGroupId(int resourceGroupId)
        {
            ResourceGroupId = resourceGroupId;
        }
        
        /**
         * Gets the resource group name.
         * 
         * @return the resource group name
         */
        public String getResourceGroupName()
        {
            return ResourceGroupName;
        }
        
        /**
         * Sets the resource group name.
         * 
         * @param resourceGroupName
         *            the new resource group name
         */
        public void setResourceGroupName(String resourceGroupName)
        {
            ResourceGroupName = resourceGroupName;
        }
        
        /**
         * Gets the image path.
         * 
         * @return the image path
         */
        public String getImagePath()
        {
            return ImagePath;
        }
        
        /**
         * Sets the image path.
         * 
         * @param imagePath
         *            the new image path
         */
        public void setImagePath(String imagePath)
        {
            ImagePath = imagePath;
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
        
    }
    
    /**
     * Gets the channel list.
     * 
     * @param groupId
     *            the group id
     * @param isHideDisabled
     *            the is hide disabled
     * @param isGetChildren
     *            the is get children
     * @param searchKeyWord
     *            the search key word
     * @return the channel list
     */
    public ArrayList<GetChannelListResult> getChannelList(int groupId,
            int isHideDisabled, int isGetChildren, String searchKeyWord)
    {
        // Never returns null. A failed post and a parse error both give an empty list.
        JSONObject param = new JSONObject();
        
        try
        {
            param.put("GroupId", groupId);
            param.put("IsHideDisabled", isHideDisabled);
            param.put("IsGetChildren", isGetChildren);
            // org.json drops a key whose value is null, so a null keyword sends no SearchKeyWord
            // field at all.
            param.put("SearchKeyWord", searchKeyWord);
            
            Log.e(TAG, "param = " + param.toString());
        }
        catch (JSONException e)
        {
            // A put failure is only logged; the request still goes out with the keys added so far.
            e.printStackTrace();
        }
        
        // Replaced on both branches before the return, so null never reaches the caller.
        ArrayList<GetChannelListResult> result = null;
        String url =
                Global.getRestServerPath() + "Channel.svc/GetChannelList";
        RestServer myRestServer = RestServer.getInstance();
        if (!myRestServer.postMethod(url, param.toString()))
        {
            // A transport failure and an empty ChannelList both reach the caller as an empty list.
            return new ArrayList<GetChannelListResult>();
        }
        else
        {
            String responseStr = myRestServer.getResponse();
            result = new ArrayList<GetChannelListResult>();
            try
            {
                // A body that is not a JSON object, or one without ChannelList, throws here and
                // leaves the list empty.
                JSONObject retJsonObject = new JSONObject(responseStr);
                JSONArray myJSONArray = retJsonObject.getJSONArray("ChannelList");
                int length = myJSONArray.length();
                GetChannelListResult tempObject;
                for (int i = 0; i < length; i++)
                {
                    // Each entry is filled completely before it is added. A missing or mistyped
                    // key in any entry throws, which empties the list.
                    tempObject = new GetChannelListResult();
                    // Total comes from the response root and is copied into every entry, so an
                    // empty page gives the caller no way to read it.
                    tempObject.setTotal(retJsonObject.getInt("Total"));
                    tempObject.setChannelId(myJSONArray.getJSONObject(i)
                            .getInt("ChannelId"));
                    tempObject.setChannelName(myJSONArray.getJSONObject(i)
                            .getString("ChannelName"));
                    tempObject.setChannelNumber(myJSONArray.getJSONObject(i)
                            .getInt("ChannelNumber"));
                    tempObject.setIsEnable(myJSONArray.getJSONObject(i)
                            .getInt("IsEnable"));
                    tempObject.setDeviceId(myJSONArray.getJSONObject(i)
                            .getInt("DeviceId"));
                    tempObject.setDeviceName(myJSONArray.getJSONObject(i)
                            .getString("DeviceName"));
                    tempObject.setIsAuthorize(myJSONArray.getJSONObject(i)
                            .getInt("IsAuthorize"));
                    // Overwrites the field default of 0. The key is still required, because getInt
                    // throws when it is absent.
                    tempObject.setIsFavorite(myJSONArray.getJSONObject(i)
                            .getInt("IsFavorite"));
                    tempObject.setIsPlayback(myJSONArray.getJSONObject(i)
                            .getInt("IsPlayback"));
                    tempObject.setIsRealVideo(myJSONArray.getJSONObject(i)
                            .getInt("IsRealVideo"));
                    tempObject.setResourceGroupId(myJSONArray.getJSONObject(i)
                            .getInt("ResourceGroupId"));
                    tempObject.setResourceGroupName(myJSONArray.getJSONObject(i)
                            .getString("ResourceGroupName"));
                    // The server's relative path is appended to Global.getImagePath() with no
                    // separator inserted, and the joined string is what gets stored.
                    String changedUrl =
                        Global.getImagePath()
                            + myJSONArray.getJSONObject(i).getString("ImagePath");
                    tempObject.setImagePath(changedUrl);
                    // Code and Message are also root values repeated in every entry. When either
                    // is missing, the list is emptied.
                    tempObject.setCode(retJsonObject.getInt("Code"));
                    tempObject.setMessage(retJsonObject.getString("Message"));
                    
                    // Entries keep the order of ChannelList in the response.
                    result.add(tempObject);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                result.clear();
            }
        }
        
        return result;
    }
    
    /**
     * 获取通道列表。
     * 
     * @param requestCount
     *            请求数量
     * 
     * @param startCount
     *            开始计数
     * 
     * @param groupId
     *            分组ID
     * 
     * @param isHideDisabled
     *            是否隐藏无效资源
     * 
     * @param isGetChildren
     *            是否获取下级列表
     * 
     * @param searchKeyWord
     *            关键字，用于检索通道名
     * @return 符合要求的通道列表
     */
    public ArrayList<GetChannelListResult> getChannelListPage(int requestCount,
            int startCount, int groupId, int isHideDisabled, int isGetChildren,
            String searchKeyWord)
    {
        // Same request and parsing as getChannelList, with RequestCount and StartCount added. The
        // parsing loops are copies, so a field change has to be made in both.
        JSONObject param = new JSONObject();
        
        try
        {
            param.put("RequestCount", requestCount);
            param.put("StartCount", startCount);
            param.put("GroupId", groupId);
            param.put("IsHideDisabled", isHideDisabled);
            param.put("IsGetChildren", isGetChildren);
            param.put("SearchKeyWord", searchKeyWord);
            
            Log.e(TAG, "param = " + param.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        ArrayList<GetChannelListResult> result = null;
        String url =
                Global.getRestServerPath() + "Channel.svc/GetChannelListPage";
        RestServer myRestServer = RestServer.getInstance();
        if (!myRestServer.postMethod(url, param.toString()))
        {
            // As in getChannelList, a failed post and an empty page look the same to the caller.
            return new ArrayList<GetChannelListResult>();
        }
        else
        {
            String responseStr = myRestServer.getResponse();
            result = new ArrayList<GetChannelListResult>();
            try
            {
                JSONObject retJsonObject = new JSONObject(responseStr);
                JSONArray myJSONArray = retJsonObject.getJSONArray("ChannelList");
                int length = myJSONArray.length();
                GetChannelListResult tempObject;
                for (int i = 0; i < length; i++)
                {
                    tempObject = new GetChannelListResult();
                    // Total, Code and Message are root values copied into every entry of this
                    // page, not values counted from the page.
                    tempObject.setTotal(retJsonObject.getInt("Total"));
                    tempObject.setChannelId(myJSONArray.getJSONObject(i)
                            .getInt("ChannelId"));
                    tempObject.setChannelName(myJSONArray.getJSONObject(i)
                            .getString("ChannelName"));
                    tempObject.setChannelNumber(myJSONArray.getJSONObject(i)
                            .getInt("ChannelNumber"));
                    tempObject.setIsEnable(myJSONArray.getJSONObject(i)
                            .getInt("IsEnable"));
                    tempObject.setDeviceId(myJSONArray.getJSONObject(i)
                            .getInt("DeviceId"));
                    tempObject.setDeviceName(myJSONArray.getJSONObject(i)
                            .getString("DeviceName"));
                    tempObject.setIsAuthorize(myJSONArray.getJSONObject(i)
                            .getInt("IsAuthorize"));
                    tempObject.setIsFavorite(myJSONArray.getJSONObject(i)
                            .getInt("IsFavorite"));
                    tempObject.setIsPlayback(myJSONArray.getJSONObject(i)
                            .getInt("IsPlayback"));
                    tempObject.setIsRealVideo(myJSONArray.getJSONObject(i)
                            .getInt("IsRealVideo"));
                    tempObject.setResourceGroupId(myJSONArray.getJSONObject(i)
                            .getInt("ResourceGroupId"));
                    tempObject.setResourceGroupName(myJSONArray.getJSONObject(i)
                            .getString("ResourceGroupName"));
                    // The image path is joined by plain concatenation, as in getChannelList.
                    String changedUrl =
                        Global.getImagePath()
                            + myJSONArray.getJSONObject(i).getString("ImagePath");
                    tempObject.setImagePath(changedUrl);
                    tempObject.setCode(retJsonObject.getInt("Code"));
                    tempObject.setMessage(retJsonObject.getString("Message"));
                    
                    result.add(tempObject);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                result.clear();
            }
        }
        
        return result;
    }
    
}
