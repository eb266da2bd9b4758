package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.entity._Conversation;

import java.util.Comparator;

/**
 * Sorts conversations newest-first by updatedAt.
 */
class ConversationDateComparator implements java.util.Comparator
{
    final ConversationManager conversationService;

    ConversationDateComparator( ConversationManager conversationService )
    {
        this.conversationService = conversationService;
    }

    /**
     * Both arguments must be _Conversation, or the cast throws ClassCastException.
     */
    public int compare( Object obj1,
                        Object obj2 )
    {
        _Conversation object1 = (_Conversation)obj1;
        _Conversation object2 = (_Conversation)obj2;

        return compareByUpdate( object1, object2 );
    }

    // 按更新时间倒序，缺少时间的排在最后
    public int compareByUpdate( _Conversation object1,
                                _Conversation object2 )
    {
        // A null conversation or a missing update time sorts after every dated one; two such
        // items, or two equal times, compare as equal.
        if ( object1 == null || object1.getUpdatedAt() == null )
        {
            return ( object2 == null || object2.getUpdatedAt() == null ) ? 0 : 1;
        }
        else if ( object2 == null || object2.getUpdatedAt() == null )
        {
            return -1;
        }
        else
        {
            // object1 is older, so it sorts after object2.
            return object2.getUpdatedAt().compareTo( object1.getUpdatedAt() );
        }
    }
}
