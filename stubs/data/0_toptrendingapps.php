{"res":{"status":"1","msg":"Top trending apps","toptrending":[
{"name":"Video Editor","packagename":"com.example.videoeditor","icon":"http://127.0.0.1:8765/img/red.png","banner":"http://127.0.0.1:8765/img/green.png"},
{"name":"Name Art","packagename":"com.example.nameart","icon":"http://127.0.0.1:8765/img/green.png","banner":"http://127.0.0.1:8765/img/blue.png"},
{"name":"Music Player","packagename":"com.example.musicplayer","icon":"http://127.0.0.1:8765/img/orange.png","banner":"http://127.0.0.1:8765/img/red.png"}
]}}
