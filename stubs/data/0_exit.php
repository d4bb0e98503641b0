{"success":"1","message":"Exit ads","data":[
{"name":"Shayari Book","packagename":"com.example.shayaribook","icon":"http://127.0.0.1:8765/img/blue.png","banner":"http://127.0.0.1:8765/img/red.png"},
{"name":"Ringtone Maker","packagename":"com.example.ringtonemaker","icon":"http://127.0.0.1:8765/img/orange.png","banner":"http://127.0.0.1:8765/img/green.png"}
]}
