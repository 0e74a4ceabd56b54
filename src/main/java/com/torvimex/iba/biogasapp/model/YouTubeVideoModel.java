package com.torvimex.iba.biogasapp.model;

import java.util.ArrayList;

/********************************************************************************************************************************
 [ CLASS NAME: YouTubeVideoModel ]

[ ATTRIBUTES ]
    nextPageToken   - A token that can be used as the value of the pageToken parameter to retrieve the next page in the result set.
    items           - A list of videos that match the request criteria.

[ ITEMS ]
    id
    snippet

[ ID ]
    kind            - The kind of the resource.
    videoId         - The ID that YouTube uses to uniquely identify the video.
    playlistId      - The ID that YouTube uses to uniquely identify the playlist.

[ SNIPPET ]
    publishedAt     - The date and time that the video was published. This time might be different than the time that the video was uploaded.
    title           - The video's title.
    thumbnails      - A map of thumbnail images associated with the video.

[ HIGH ]
    url             - The URL of the thumbnail image.

*********************************************************************************************************************************
 */
public class YouTubeVideoModel
{
    //<editor-fold desc="Video Model">
    public String nextPageToken;
    /**
     * Null until filled. Any step in items, id, snippet, thumbnails and high may be null, so
     * chained getter calls need checks at each level.
     */
    public ArrayList<Item> items;

    public String getNextPageToken()
    {
        return nextPageToken;
    }
    public ArrayList<Item> getItems()
    {
        return items;
    }

    /**
     * Item, Snippet, Thumbnail and High are static nested classes. ID is an inner class, so
     * creating one needs an enclosing YouTubeVideoModel instance.
     */
    public static class Item
    {
        public ID id;
        public Snippet snippet;

        public ID getId()
        {
            return id;
        }
        public Snippet getSnippet()
        {
            return snippet;
        }
    }
    //</editor-fold>

    public class ID
    {
        String kind;
        String playlistId;
        String videoId;

        public String getKind()
        {
            return kind;
        }
        public String getPlaylistId()
        {
            return playlistId;
        }
        public String getVideoId()
        {
            return videoId;
        }
    }

    public static class Snippet
    {
        String publishedAt;
        String title;
        Thumbnail thumbnails;

        public Thumbnail getThumbnails()
        {
            return thumbnails;
        }
        public String getTitle()
        {
            return title;
        }
        public String getPublishedAt()
        {
            return publishedAt;
        }
    }

    public static class Thumbnail
    {
        /**
         * Only the high entry is held here; its url gives the thumbnail address.
         */
        High high;

        public YouTubeVideoModel.High getHigh()
        {
            return high;
        }
    }

    public static class High
    {
        String url;

        public String getUrl()
        {
            return url;
        }
    }
}
