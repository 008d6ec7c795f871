/*
 * parse wraps the reply in a ResponseMap and builds the conversation first, filling its
 * participant map keyed by user id. It then reads the messages and resolves each author id against
 * that map, so the participants must be filled before the message list is read.
 */
package parsers;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.ResponseMap;

/**
 * Reads a get_conversation reply: the conversation with its participants (by user id), and its
 * messages in order, each with its author among the participants.
 */
public final class ResponseParser {

    public static final class Result {
        public Conversation conversation;
        public ArrayList<ConversationData> messages = new ArrayList<>();
    }

    public static Result parse(HashMap reply) {
        ResponseMap map = new ResponseMap(reply);
        Result result = new Result();
        Conversation conv = new Conversation();
        conv.setConv_id(map.getString("conv_id"));
        conv.setConv_subject(map.getString("conv_subject"));
        Object participants = map.getValue("participants");
        // Participants arrive as a map from user id to details; when the value is not a map, no
        // participants are added.
        if (participants instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) participants).entrySet()) {
                ResponseMap p = new ResponseMap((Map<?, ?>) e.getValue());
                Participant participant = new Participant();
                // String.valueOf turns a numeric key into text, so key 42 is stored under "42" and
                // matches a msg_author_id that getString reads as "42".
                participant.setUserId(String.valueOf(e.getKey()));
                participant.setUserName(p.getString("username"));
                participant.setIcon_url(p.getString("icon_url"));
                conv.getPartcipated().put(participant.getUserId(), participant);
            }
        }
        Object[] list = map.getArray("list");
        // When the reply has no list, messages stays the empty list it started as, never null.
        if (list != null) {
            for (Object o : list) {
                ResponseMap m = new ResponseMap((Map<?, ?>) o);
                ConversationData data = new ConversationData();
                data.setMsg_content(m.getString("msg_content"));
                data.setParticipant(conv.getPartcipated().get(m.getString("msg_author_id")));
                result.messages.add(data);
            }
        }
        result.conversation = conv;
        return result;
    }
}
